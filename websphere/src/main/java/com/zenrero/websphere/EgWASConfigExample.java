/*
 * Connects to a WebSphere connector port on an EgWASConfigThread and waits up to a minute for it.
 * With the thread's ConfigService, a new Session and an EgWASConfigBase, it looks up the node
 * named by the host, then the named server under that node. It then prints every DataSource, the
 * servers under the node, and several attribute reads of the server. Every lookup takes the same
 * service and session, and the server lookup needs the node found first.
 */
package com.zenrero.websphere;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;

import java.util.ArrayList;

import javax.management.ObjectName;

/**
 * Reads a WebSphere server's configuration with EgWASConfigThread and EgWASConfigBase:
 * EgWASConfigExample host connectorport [server [user password]]
 */
public class EgWASConfigExample
{
	public static void main(String[] args) throws Exception
	{
		String hostName   = args[0];
		// Only the host and connector port are required: with fewer than two arguments args[1]
		// throws. The server defaults to "server1", and the user and password default to "none".
		String serverName = args.length > 2 ? args[2] : "server1";
		EgWASConfigThread thread = new EgWASConfigThread(hostName, args[1], args.length > 3 ? args[3] : "none",
				args.length > 4 ? args[4] : "none");
		// Waits at most 60 seconds, then reads status and conService as they stand.
		thread.join(60000);
		// Both checks are needed: the tests show that a rejected login leaves status true with
		// conService null.
		if (!thread.status || thread.conService == null)
		{
			System.out.println("Could not connect: " + thread.exceptionMsg);
			return;
		}
		ConfigService service = thread.conService;
		Session session = new Session();
		EgWASConfigBase base = new EgWASConfigBase();

		ObjectName node = base.getNodeObject(service, session, hostName);
		System.out.println("Node " + node);
		ObjectName server = base.getServerObject(service, session, node, serverName);
		System.out.println("Server " + server);
		for (ObjectName dataSource : base.getMbeanObject(service, "DataSource", session))
			System.out.println("DataSource " + dataSource);
		for (ObjectName serverUnderNode : base.getMbeanObject(service, node, "Server", session))
			System.out.println("Server under the node " + serverUnderNode);

		// Each list element is one value carrying the "[eGMeasure]" prefix; an unreadable value
		// comes out as "-".
		print("developmentMode, description", base.getAttributeValues(service, server, session, new String[] {"developmentMode", "description"}));
		System.out.println("developmentMode " + base.getSingleAttributeValue(service, server, session, "developmentMode"));
		print("monitoringPolicy", base.getAttributeListValues(service, session, server, "monitoringPolicy", new String[] {"maximumStartupAttempts", "autoRestart"}));
		print("properties", base.getAttributeValueList(service, session, server, "properties", new String[] {"name", "value"}));
		print("settings", base.getAttributePropertyValues(service, session, server, "settings", new String[] {"initialHeapSize", "maximumHeapSize"}));
		print("endPoints node", base.getAttributeProperyValues(service, server, "endPoints", session, "node", new String[] {"type", "name"}));
	}

	/**
	 * Prints one line per element after the label; an empty list prints nothing.
	 */
	private static void print(String what, ArrayList values)
	{
		for (int i = 0; i < values.size(); i++)
			System.out.println(what + " " + values.get(i));
	}
}
