/*
 * Looks up WebSphere configuration objects (a Node by name, a Server inside a node, or all objects
 * of a type) through ConfigService. It also reads their attributes as strings prefixed with
 * "[eGMeasure]". Callers first get an ObjectName from one of the lookup methods, then pass it with
 * the same ConfigService and Session to the attribute readers. No fields exist, so calls share no
 * state. Exceptions are caught and printed: lookups then return null, and readers return what they
 * gathered so far or a "[eGMeasure]-" placeholder.
 */
package com.zenrero.websphere;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

public class EgWASConfigBase
{
	public ObjectName getNodeObject(ConfigService service,Session session,String clienthostname)
	{
		ObjectName obj=null;
		try
		{
			ObjectName findObject = ConfigServiceHelper.createObjectName(null, "Node", clienthostname);
			// A null scope searches the whole configuration and only the first match is kept. With
			// no match, indexing the empty array throws, the throw is caught, and null is
			// returned.
			obj = service.queryConfigObjects(session, null, findObject, null)[0];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	
	 public ObjectName getServerObject(ConfigService service,Session session,ObjectName nodeobj,String servername)
	 {
		ObjectName obj=null;
		try
		{
			ObjectName findObject = ConfigServiceHelper.createObjectName(null, "Server", servername);
			// Scoping the query to nodeobj means a server with the same name on another node is
			// not matched. An empty result ends in a caught exception and null.
			obj= service.queryConfigObjects(session, nodeobj, findObject, null)[0];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	 }
	 
	public ObjectName[] getMbeanObject(ConfigService service,String mbeantype,Session session)
	{
		ObjectName[] obj=null;
		try
		{
			// Returns every configuration object of the given type, or null if the query fails.
			obj= service.queryConfigObjects(session, null, ConfigServiceHelper.createObjectName(null, mbeantype), null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	
	public ObjectName[] getMbeanObject(ConfigService service, ObjectName mbeantype,String mbeanname,Session session)
	{
		ObjectName[] obj=null;
		try
		{
			// Here the ObjectName argument is the search scope, and the string is the type to look
			// for beneath it.
			obj= service.queryConfigObjects(session, mbeantype, ConfigServiceHelper.createObjectName(null, mbeanname), null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Yields one entry per requested name, in the same order. A failed or null attribute still
	 * adds "[eGMeasure]-", so positions stay aligned with attrname. A null key gives an empty
	 * list.
	 */
	public ArrayList getAttributeValues(ConfigService service,ObjectName key,Session session,String attrname[])
	{
		ArrayList valuearray = new ArrayList<String>();
		String value   = "-";
		try
		{
			if(key!=null)
			{
				for(int i=0;i<attrname.length;i++)
				{
					try
					{
						value = service.getAttribute(session, key, attrname[i]).toString();
						valuearray.add("[eGMeasure]" + value);
					}
					catch(Exception ex)
					{
						valuearray.add("[eGMeasure]" + "-");
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeValues():" + e);
			e.printStackTrace();
		}
		return valuearray;
	}
	 
	/**
	 * Expects the attribute to be a list of name/value Attribute entries. Each entry whose name
	 * matches any requested name, ignoring case, adds its value. Output order follows the server's
	 * list, not attrvalues. Entries that match nothing add nothing, and a null value adds "-".
	 */
	public ArrayList getAttributePropertyValues(ConfigService service,Session session,ObjectName mbeanobj,String Attrname,String[] attrvalues)
	{
		ArrayList valuearray= new ArrayList<String>();
		String value   	    = "";
		try
		{
			ArrayList list =(ArrayList) service.getAttribute(session, mbeanobj, Attrname);
			for(int i=0;i<list.size();i++)
			{
				Attribute attribute = (Attribute) list.get(i);
				try
				{
					for(int j=0;j<attrvalues.length;j++)
					{
						if(attribute.getName().equalsIgnoreCase(attrvalues[j]))
						{
							value   	= attribute.getValue().toString();
							valuearray.add("[eGMeasure]" + value);
						}
					}
				}
				catch(Exception er)
				{
					valuearray.add("[eGMeasure]" + "-");
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributePropertyValues():" + e);
			e.printStackTrace();
		}
		return valuearray;
	}
	
	/**
	 * Same matching as getAttributePropertyValues, but each list element is itself an
	 * AttributeList, so the nested entries are flattened into one result list.
	 */
	public ArrayList getAttributeValueList(ConfigService service,Session session,ObjectName mbeanobj,String Attrname,String[] attrvalues)
	{
		ArrayList valuearray= new ArrayList<String>();
		String value   	    = "";
		try
		{
			ArrayList csplist =(ArrayList) service.getAttribute(session, mbeanobj, Attrname);
			for(int i=0;i<csplist.size();i++)
			{
				AttributeList attrx=(AttributeList)csplist.get(i);
				for(int j=0;j<attrx.size();j++)
				{
					Attribute attribute = (Attribute) attrx.get(j);
					try
					{
						for(int k=0;k<attrvalues.length;k++)
						{
							if(attribute.getName().equalsIgnoreCase(attrvalues[k]))
							{
								value   	= attribute.getValue().toString();
								valuearray.add("[eGMeasure]" + value);
							}
						}
					}
					catch(Exception er)
					{
						valuearray.add("[eGMeasure]" + "-");
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeValueList():" + e);
			e.printStackTrace();
		}
		return valuearray;
	}
	
	/**
	 * Here the attribute is a single AttributeList rather than a list of them. Matching works as
	 * in the other readers.
	 */
	public ArrayList getAttributeListValues(ConfigService service,Session session,ObjectName mbeanobj,String Attrname,String[] attrvalues)
	{
		ArrayList valuearray= new ArrayList<String>();
		AttributeList attr  = null;
		String value   	    = "";
		try
		{
			attr =(AttributeList) service.getAttribute(session, mbeanobj, Attrname);
			for(int i=0;i<attr.size();i++)
			{
				Attribute attribute = (Attribute) attr.get(i);
				try
				{
					for(int j=0;j<attrvalues.length;j++)
					{
						if(attribute.getName().equalsIgnoreCase(attrvalues[j]))
						{
							value = attribute.getValue().toString();
							valuearray.add("[eGMeasure]" +value);
						}
					}
				}
				catch(Exception ex)
				{
					valuearray.add("[eGMeasure]" + "-");
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeListValues():" + e);
			e.printStackTrace();
		}
		return valuearray;
	}
	
	/**
	 * For each entry named valname whose value is an ObjectName reference, reads every key
	 * property in keyname from that reference, using "-" where a key is absent. For example,
	 * keyname {"a","b"} with two matching entries gives four values.
	 */
	public ArrayList getAttributeProperyValues(ConfigService service,ObjectName key,String Attrname,Session session,String valname,String keyname[])
	{
		ArrayList valuearray= new ArrayList<String>();
		String value   	    = "";
		try
		{
			ArrayList list =(ArrayList) service.getAttribute(session, key, Attrname);
			if(list!=null)
			{
				for(int m=0;m<list.size();m++)
				{
					AttributeList obj= (AttributeList)list.get(m);
					if(obj!=null)
					{
						for(int n=0;n<obj.size();n++)
						{
							Attribute attribute = (Attribute) obj.get(n);
							if(attribute.getName().equalsIgnoreCase(valname))
							{
								ObjectName valueName=(ObjectName)attribute.getValue();
								if(valueName!=null)
								{
									for(int j=0;j<keyname.length;j++)
									{
										String property=valueName.getKeyProperty(keyname[j]);
										value=property==null ? "-" : property;
										valuearray.add("[eGMeasure]" +value);
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeProperyValues():" + e);
			e.printStackTrace();
		}
		return valuearray;
	}
	
	public String getSingleAttributeValue(ConfigService service,ObjectName key,Session session,String attrname)
	{
		String value   = "";
		try
		{
			// A null attribute value throws on toString and falls through to the "-" placeholder.
			value = "[eGMeasure]" +service.getAttribute(session, key, attrname).toString();
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getSingleAttributeValue():" + e);
			e.printStackTrace();
			value = "[eGMeasure]" +"-";
		}
		return value;
	}
	
	/**
	 * Appends the attribute's String value to the comma-separated datapath only when the name
	 * matches and the value contains ".", "/" or "\". For example, "x/y" plus "/opt/data" gives
	 * "x/y,/opt/data". In every other case, including a non-String value that fails the cast,
	 * datapath comes back unchanged.
	 */
	public String getAttributeMeasure(Attribute attribute, String attrname,String datapath)
	{
		String temp="";
		try
		{
			if (attribute.getName().equalsIgnoreCase(attrname))
			{
				temp = (String) attribute.getValue();
				if (temp != null && temp.length() > 0 && ((temp.indexOf(".") != -1) || (temp.indexOf("/") != -1) || (temp.indexOf("\\") != -1)))
				{
					if (datapath != null && datapath.length()> 0)
						datapath = datapath + "," + temp;
					else
						datapath = temp;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeMeasure():" + e);
			e.printStackTrace();
		}
		return datapath;
	}
	
	/**
	 * A name repeated in attrval adds the same value more than once.
	 */
	public ArrayList getAttributeMeasure(Attribute attribute, String attrval[])
	{
		ArrayList dataarray = new ArrayList();
		try
		{
			for (int i=0; i<attrval.length; i++)
			{
				if (attribute.getName().equalsIgnoreCase(attrval[i]))
				{
					String data =attribute.getValue().toString();
					dataarray.add("[eGMeasure]" +data);
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.getAttributeMeasure(Attribute,String[]):" + e);
			e.printStackTrace();
		}
		return dataarray;
	}
	
	/**
	 * Drops the first and last characters of name, splits the rest on commas, removes the first 11
	 * characters of each trimmed token and rejoins the pieces. For example, "[abcdefghijkX,
	 * abcdefghijkY]" becomes "[eGMeasure]X,Y". A null or empty name gives just "[eGMeasure]". A
	 * token shorter than 11 characters throws and gives "-".
	 */
	public String arrangeString(String name)
	{
		String temp = "";
		try
		{
			if (name != null && name.length() > 0)
			{
				name = name.substring(1, name.length()-1);
				if (name.indexOf(",") != -1)
				{
					StringTokenizer st = new StringTokenizer(name, ",");
					int numtok = st.countTokens();
					for (int i = 0; i < numtok; i++ )
					{
						String temp1 = st.nextToken().trim();
						
						temp1 = temp1.substring(11, temp1.length());
						temp = temp + "," + temp1;
						
					}
					// Removes the comma placed before the first token during accumulation.
					temp = temp.substring( 1,temp.length());
				}
				else
				{
					temp = name.substring(11,name.length());
					temp = temp.trim();
				}
			}
			temp = "[eGMeasure]" +temp;
		}
		catch(Exception e)
		{
			System.out.println("Exception :, EgWASConfigAPI.arrangeString():" + e);
			e.printStackTrace();
			temp = "[eGMeasure]" +"-";
		}
		return temp;
	}
}
