/*
 * Opens an RMI admin connection to WebSphere on its own thread. The constructor stores the
 * settings and starts the thread, and run() builds the AdminClient and a ConfigServiceProxy over
 * it. Callers wait for status to turn true, then read client and conService.
 */
package com.zenrero.websphere;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;

import java.util.Properties;

public class EgWASConfigThread extends Thread
{
	String hostName = null;
	String connPort = null;
	String user     = null;
	String password = null;
	
	String exceptionMsg = null;
	public boolean status     = false;
	
	public ConfigService conService = null;
	public AdminClient client = null;
	
	public EgWASConfigThread(String hostName,String connPort,String user, String password)
	{
		this.hostName = hostName;
		this.connPort = connPort;
		this.user     = user;
		this.password = password;
		// All fields are assigned before start(), so run() sees them set.
		start();
	}
	
	public void run()
	{
		Properties properties = new Properties();
		try
		{
			
			properties.put("type","RMI");
			properties.put("host",hostName);
			properties.put("port",connPort);
			
			// A null user, or "none" in any case, connects without the security properties.
			if(user!=null && !user.equalsIgnoreCase("none")) {
				
				properties.setProperty("securityEnabled","true");
				properties.setProperty("username",user);
				properties.setProperty("password",password);
			}
			
			client = AdminClientFactory.createAdminClient(properties);
			conService = new ConfigServiceProxy(client);
			status    = true;
		}
		catch(Exception e)
		{
			client = null;
			conService = null;
			// Status turns true on failure as well, so a null conService is what tells callers the
			// connection failed. exceptionMsg keeps the error text.
			status    = true;
			exceptionMsg = e.toString();
		}
	}
}
