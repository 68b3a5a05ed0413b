/*
 * Connects to a WebSphere server's admin interface over the RMI connector, reads performance
 * statistics or MBean state for the one module named by the "module" request parameter, and writes
 * them to the response as lines of the form name:value,value,... . doGet drives the work. It reads
 * the connection parameters, decodes the password through decrypt (which splits on colons with
 * myTokenizer), builds an AdminClient, and then takes one of two paths. Most module names go
 * through the Perf MBean's getStatsArray call. Six names go through per-engine SIB statistics or
 * direct MBean operations instead. A statistic that is absent prints as -5. printOut and
 * printOutStackTrace build timestamped debug lines, which are shown only when the serverdebug or
 * debug parameters say "true".
 */
package com.zenrero.websphere;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.pmi.stat.MBeanStatDescriptor;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSAverageStatistic;
import com.ibm.websphere.pmi.stat.WSCountStatistic;
import com.ibm.websphere.pmi.stat.WSRangeStatistic;
import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.websphere.pmi.stat.WSTimeStatistic;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet whose real work is in doGet; apart from the fields below it keeps no state between
 * requests, and the date formatter used for debug lines is held per thread because one servlet
 * instance may serve several requests at once.
 */
public class zenrero extends HttpServlet {
	/**
	 * Not read by any shown method; doGet declares a local Properties with the same name, so the
	 * connection settings built per request live only in that local.
	 */
	Properties props = new Properties();
	/**
	 * Offset used by decrypt: each output byte is this value minus the token's number, plus three
	 * times the token's distance from the last position.
	 */
	final int key = 124;
	/**
	 * Day/month/year time pattern with milliseconds; MY_SDF builds its per-thread formatters from
	 * it for the timestamps in printOut.
	 */
	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

	/**
	 * Only delegates to HttpServlet; the super call stores the config so that getServletConfig
	 * keeps working, and dropping it would leave that config unset.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	// Decodes a colon-separated list of numbers; the last number holds the first character.
	public String decrypt(String input) {
		// A null input passes both guards, reaches myTokenizer, gets a null list back and so
		// returns null through the else branch; an empty or one-character string is returned
		// unchanged.
		if (input != null && input.length() < 2) {
			return input;
		}
		// A value without any colon is treated as already plain and returned as is, so a single
		// number such as "42" is never run through the arithmetic.
		if (input != null && input.indexOf(":") == -1) {
			return input;
		}
		// Splits on every colon and keeps empty pieces, so "1::2" yields "1", "", "2"; the empty
		// piece then fails parseInt and the whole input comes back unchanged.
		ArrayList tokens = myTokenizer(input, ":");
		// myTokenizer always appends the text after the last delimiter, so a non-null list has at
		// least one element; the else branch is reached only when the list is null.
		if (tokens != null && tokens.size() != 0) {
			int count = tokens.size();
			int total = count;
			byte[] bytes = new byte[count];
			String token = null;

			// idx walks the tokens forward while i counts down from total-1 to 0 and count is
			// pre-decremented as the write index, so token idx lands in bytes[total-1-idx]: the
			// last token becomes the first byte of the result.
			for (int i = count - 1, idx = 0; idx < total; token = null, idx++) {
				token = (String) tokens.get(idx);
				int value = 0;
				try {
					// Any non-numeric token aborts the whole decode and returns the original
					// input, not a partly decoded string.
					value = Integer.parseInt(token);
				} catch (Exception e) {
					return input;
				}
				// Worked example for input "100:120" (total 2): idx 0 reads 100 with i=1, giving
				// (124-100)+3 = 27, stored in bytes[1]; idx 1 reads 120 with i=0, giving 4, stored
				// in bytes[0]; the result is built from bytes {4, 27}. The byte cast keeps only
				// the low eight bits, so a result of 300 is stored as 44.
				int decoded = (key - value) + (i-- * 3);
				bytes[--count] = (byte) decoded;
			}

			// new String(byte[]) decodes with the platform default charset, so a byte above 127
			// can map to different characters on JVMs with different defaults.
			String decStr = new String(bytes);
			return decStr;

		} else {
			return null;
		}

	}
	  /**
	   * Splits input at each exact occurrence of delimiter and returns null for null or empty
	   * input. Otherwise it returns n+1 pieces for n delimiters, keeping empty pieces, so "a:b:"
	   * gives "a", "b", "". After each match the start index moves past only one character, so the
	   * split is exact only for a one-character delimiter such as the ":" that decrypt passes.
	   */
	  private ArrayList myTokenizer(String input, String delimiter){
			 
			if(input == null || input.length() == 0){
			    return null;
		    }
			ArrayList result = new ArrayList();

			int i = 0, j = input.indexOf(delimiter);
			String s=null;
			for( ;j >= 0; j = input.indexOf(delimiter, i) ){
			s=input.substring(i, j);

			result.add(s);

			i = j + 1;
			}
			// Adds the remainder after the last delimiter, or the whole string when no delimiter
			// was found, so the result is never an empty list.
			s=input.substring(i);
			result.add(s);

			return result;
		}
	/**
	 * Handles one monitoring request. It validates and defaults the parameters, connects,
	 * dispatches on module name with a case-insensitive match, and prints one line per monitored
	 * object. Any exception not handled inside a branch is printed as a stack trace into the
	 * response by the outer catch.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// Prefix added to debug and error messages so that lines from this method can be told
		// apart in mixed output.
		String methodName = "[eG:zenrero: doGet] :";
		// The response is marked as HTML; data lines are plain text, while debug and error lines
		// carry <BR> or <br> tags so that they break in a browser.
		response.setContentType("text/html");
		PrintWriter printwriter = response.getWriter();
		// Set from the Perf MBean query in the first path; it stays null when that query returns
		// no names.
		ObjectName perfOName = null;

		try {
			// Read from request
			String module = request.getParameter("module");
			String hostname = request.getParameter("hostname");
			String debug = request.getParameter("debug");
			String connport = request.getParameter("connectorport");
			String user = request.getParameter("user");
			String pwd = request.getParameter("password");
			String server = request.getParameter("server");
			String nodename = request.getParameter("nodename");
			String serverDebug = request.getParameter("serverdebug");
			// Any case-insensitive "true" becomes "true"; other values are kept as sent. printOut
			// compares case-insensitively in any case, so this only normalises the stored value.
			if (serverDebug != null && serverDebug.length() != 0 && serverDebug.equalsIgnoreCase("true")) {
				serverDebug = "true";
			}
			// Same normalisation for debug. Several checks below test only debug != null, so any
			// debug value, even "false", turns on those lines, while printOut needs the value
			// "true".
			if (debug != null && debug.length() != 0 && debug.equalsIgnoreCase("true")) {
				debug = "true";
			}
			// A password of "none" in any case is passed on verbatim; every other non-null value
			// goes through decrypt, which returns short or colon-free values unchanged and returns
			// the original text if a token is not a number.
			if (pwd != null && !pwd.equalsIgnoreCase("none")) {
				pwd = decrypt(pwd);
			}
			// module is required: without it the response gets a single message and the method
			// returns before any connection is attempted.
			if (module == null) {

				printwriter.println(methodName + "Module is null  !");
				printwriter.close();
				return;
			}
			// Defaults the connector port to 8880 only when the parameter is absent; an empty
			// string is passed on as the port.
			if(connport == null){
				connport = "8880";

			}
			// The empty branch keeps a non-empty hostname; null or "" falls through to the else
			// and becomes localhost.
			if(hostname != null && hostname.length() > 0){

			}else{
				hostname = "localhost";
			}

			// printOut writes this line only when serverdebug or debug is "true", and with
			// serverdebug it also goes to the server's standard output.
			printOut(methodName + "Entered into zenrero application for debug at very first,server debug enabled only for ThreadPool and JVM Runtime module  !", printwriter, serverDebug, debug);

			AdminClient client = null;
			// Connection settings for AdminClientFactory: the RMI connector type plus host and
			// port; this local hides the field of the same name.
			Properties props = new Properties();

			props.put("type", "RMI");
			props.put("host",hostname);
			props.put("port",connport);

			// Security properties are added only when a user is given and is not "none"; the
			// password is set only if decoding produced a non-null value, since Properties rejects
			// null values.
			if (user != null && !user.equalsIgnoreCase("none")) {
				props.setProperty("securityEnabled", "true");
				props.setProperty("username", user);
				if (pwd != null) props.setProperty("password", pwd);
			}

			// A connection or authentication failure throws here and lands in the outer catch, so
			// the caller sees a stack trace instead of data lines.
			client = AdminClientFactory.createAdminClient(props);
			if (debug != null) {
				printwriter.println("AdminClient object created.. <BR>");
			}
			// The six names checked here use the SIB and MBean path in the else branch; every
			// other module name comes here. A name that matches none of the branches below still
			// triggers the statistics fetch but prints no data lines.
			if(!module.equalsIgnoreCase("SIBQueue") && !module.equalsIgnoreCase("SIBTopic") && !module.equalsIgnoreCase("SIBDurableSubscription") && !module.equalsIgnoreCase("SIBMessagingEngine") && !module.equalsIgnoreCase("ActiveSpec") && !module.equalsIgnoreCase("StatusCache")){

				printOut(methodName + "Going to call getWebsphereStats  !", printwriter, serverDebug, debug);

				// Pattern for Perf MBeans on the given node and process; a missing nodename or
				// server parameter becomes the literal text "null" in the pattern through string
				// concatenation.
				ObjectName obj = new ObjectName("WebSphere:*,type=Perf,node=" + nodename + ",process=" + server);
				Set objset = client.queryNames(obj, null);
				Iterator itr = objset.iterator();

				// Keeps the last non-null name from the set, so when several Perf MBeans match,
				// which one is used depends on the set's iteration order.
				while (itr.hasNext()) { // go thru all the available objects
					obj = (ObjectName) itr.next();
					if (debug != null) {
						printwriter.println("Key Properties of Perf object : " + obj.getKeyPropertyList() + "<BR>");
					}
					if (obj != null) {
						perfOName = obj;
					}
				}

				// To get all stats		
				String[] signature = new String[] { "[Lcom.ibm.websphere.pmi.stat.StatDescriptor;","java.lang.Boolean" };
				// Arguments for getStatsArray: a one-element descriptor array whose descriptor has
				// a null path, plus Boolean true. The signature strings must name the exact
				// parameter types, with JVM array notation for the descriptor array, or the MBean
				// server cannot match the operation.
				Object[] params = new Object[] {new StatDescriptor[] { new StatDescriptor(null) }, new Boolean(true) };
				// Only element 0 of the returned array is used below; each module branch looks up
				// its own group in it by name with getStats.
				WSStats[] wsStats = (WSStats[]) client.invoke(perfOName,"getStatsArray", params, signature);


				if (debug != null) {
					printwriter.println(methodName + "WSSTATS IS NULL!, please check the user name ,password ,host name ,connector port ,application port  ,module name and node name ,first check the host name value");
				}

				// BeanModule Statistics
				if ("beanModule".equalsIgnoreCase(module)) {

					// Bean statistics sit three levels below the module. The top level supplies
					// the name, cut at the first '#'. The middle level is walked but not named.
					// Each leaf adds its own name after '_', so a top name "shop#ejb.jar" with
					// leaf "Cart" prints as "shop_Cart".
					WSStats stat = wsStats[0].getStats("beanModule");
					WSStats ss[] = stat.getSubStats();
					for (int j = 0; j < ss.length; j++) {
						String name = ss[j].getName();
						if (name.indexOf("#") > -1) {
							name = name.substring(0, name.indexOf("#"));
						}
						WSStats tmpStats[] = ss[j].getSubStats();

						for (int k = 0; k < tmpStats.length; k++) {
							WSStats fStats[] = tmpStats[k].getSubStats();
							for (int l = 0; l < fStats.length; l++) {
								String bname = name + "_" + fStats[l].getName();
								// The same idiom repeats through every branch: a statistic is
								// fetched by numeric ID and cast to its expected type before the
								// null test. Casting null is legal in Java, so an absent statistic
								// simply gives -5. A statistic of a different type throws
								// ClassCastException, which the outer catch turns into a stack
								// trace in the response.
								WSStatistic stats = fStats[l].getStatistic(3);
								WSCountStatistic count = (WSCountStatistic) stats;
								double activation = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(30);
								WSTimeStatistic time = (WSTimeStatistic) stats;
								double activationTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(1);
								count = (WSCountStatistic) stats;
								double create = stats == null ? -5 : count.getCount();
								stats = fStats[l].getStatistic(14);
								time = (WSTimeStatistic) stats;
								double createTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(4);
								count = (WSCountStatistic) stats;
								double passivate = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(31);
								time = (WSTimeStatistic) stats;
								double passivateTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(7);
								count = (WSCountStatistic) stats;
								double load = stats == null ? -5 : count.getCount();
								stats = fStats[l].getStatistic(32);
								time = (WSTimeStatistic) stats;
								double loadTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(2);
								count = (WSCountStatistic) stats;
								double remove = stats == null ? -5 : count.getCount();
								stats = fStats[l].getStatistic(15);
								time = (WSTimeStatistic) stats;
								double removeTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(8);
								count = (WSCountStatistic) stats;
								double store = stats == null ? -5 : count.getCount();
								stats = fStats[l].getStatistic(33);
								time = (WSTimeStatistic) stats;
								double storeTime = stats == null ? -5 : time .getTotalTime();
								stats = fStats[l].getStatistic(23);
								count = (WSCountStatistic) stats;
								double drainsFromPool = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(5);
								count = (WSCountStatistic) stats;
								double instantiate = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(6);
								count = (WSCountStatistic) stats;
								double freed = stats == null ? -5 : count.getCount();
								stats = fStats[l].getStatistic(34);
								WSRangeStatistic range = (WSRangeStatistic) stats;
								double freePool = stats == null ? -5 : range.getCurrent();
								stats = fStats[l].getStatistic(25);
								range = (WSRangeStatistic) stats;
								double pool = stats == null ? -5 : range.getCurrent();
								stats = fStats[l].getStatistic(9);
								range = (WSRangeStatistic) stats;
								double pctUsed = stats == null ? -5 : range.getCurrent();
								stats = fStats[l].getStatistic(19);
								count = (WSCountStatistic) stats;
								double beanModule19 = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(20);
								count = (WSCountStatistic) stats;
								double beanModule20 = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(22);
								count = (WSCountStatistic) stats;
								double beanModule22 = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(21);
								count = (WSCountStatistic) stats;
								double beanModule21 = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(11);
								count = (WSCountStatistic) stats;
								double beanModule11 = stats == null ? -5 : count .getCount();
								stats = fStats[l].getStatistic(12);
								time = (WSTimeStatistic) stats;
								double beanModule12 = stats == null ? -5 : time .getTotalTime();
								// One line per leaf with 24 comma-separated values in this fixed
								// order; IDs 22 and 21 appear in that order. The fields are
								// positional, so inserting or moving one shifts every later
								// column.
								printwriter.println(bname + ":" + activation + ","
										+ activationTime + "," + create + ","
										+ createTime + "," + passivate + ","
										+ passivateTime + "," + load + ","
										+ loadTime + "," + remove + ","
										+ removeTime + "," + store + ","
										+ storeTime + "," + drainsFromPool + ","
										+ instantiate + "," + freed + ","
										+ freePool + "," + pool + ","
										+ pctUsed + "," + beanModule19 + ","
										+ beanModule20 + "," + beanModule22
										+ "," + beanModule21 + ","
										+ beanModule11 + "," + beanModule12);
							}
						}
					}
				
				// cacheModule Statistics
				}else if ("cacheModule".equalsIgnoreCase(module)) {
					// Cache statistics sit two levels deep; only the second-level names are
					// printed, each followed by ten count values read by ID.
					WSStats stat = wsStats[0].getStats("cacheModule");
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						WSStats tmpStats[] = ss[i].getSubStats();
						for (int j = 0; j < tmpStats.length; j++) {
							String name = tmpStats[j].getName();
							WSStatistic stats = tmpStats[j].getStatistic(29);
							WSCountStatistic count = (WSCountStatistic) stats;
							double cacheModule29 = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(23);
							count = (WSCountStatistic) stats;
							double cacheModule23 = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(21);
							count = (WSCountStatistic) stats;
							double cacheModule21 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(22);
							count = (WSCountStatistic) stats;
							double cacheModule22 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(2);
							count = (WSCountStatistic) stats;
							double cacheModule2 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(1);
							count = (WSCountStatistic) stats;
							double cacheModule1 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(28);
							count = (WSCountStatistic) stats;
							double cacheModule28 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(36);
							count = (WSCountStatistic) stats;
							double cacheModule36 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(27);
							count = (WSCountStatistic) stats;
							double cacheModule27 = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(25);
							count = (WSCountStatistic) stats;
							double cacheModule25 = stats == null ? -5 : count.getCount();
							// Ten values per line, in the order the IDs were read above.
							printwriter.println(name + ":" + cacheModule29 + ","
									+ cacheModule23 + "," + cacheModule21
									+ "," + cacheModule22 + ","
									+ cacheModule2 + "," + cacheModule1 + ","
									+ cacheModule28 + "," + cacheModule36 + ","
									+ cacheModule27 + "," + cacheModule25);
						}

					}
					
				}else if ("connectionPoolModule".equalsIgnoreCase(module)) {
					// Pool statistics sit two levels deep; the printed name joins the top-level
					// name and the pool name with '_', for example "prov_ds" from "prov" and "ds".
					WSStats stat = wsStats[0].getStats("connectionPoolModule");
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						WSStats tmpStats[] = ss[i].getSubStats();
						String bname = ss[i].getName() + "_";
						for (int j = 0; j < tmpStats.length; j++) {
							String name = bname + tmpStats[j].getName();
							WSStatistic stats = tmpStats[j].getStatistic(3);

							WSCountStatistic count = (WSCountStatistic) stats;
							// The count values come from getCount; the free pool, pool and
							// percentage columns come from the current value of range statistics,
							// and the JDBC column is a total time.
							double allocate = stats == null ? -5 : count .getCount();

							stats = tmpStats[j].getStatistic(2);
							count = (WSCountStatistic) stats;
							double close = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(1);
							count = (WSCountStatistic) stats;
							double create = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(8);
							count = (WSCountStatistic) stats;
							double fault = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(4);
							count = (WSCountStatistic) stats;
							double freed = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(6);
							WSRangeStatistic range = (WSRangeStatistic) stats;
							double freePool = stats == null ? -5 : range.getCurrent();
							stats = tmpStats[j].getStatistic(5);
							range = (WSRangeStatistic) stats;
							double pool = stats == null ? -5 : range.getCurrent();
							stats = tmpStats[j].getStatistic(22);
							WSTimeStatistic time = (WSTimeStatistic) stats;
							double jdbcTime = stats == null ? -5 : time.getTotalTime();
							stats = tmpStats[j].getStatistic(9);
							range = (WSRangeStatistic) stats;
							double pctUsed = stats == null ? -5 : range.getCurrent();
							// Nine values per line: five counts, two range values, one total time
							// and one more range value.
							printwriter.println(name + ":" + allocate + ","
									+ close + "," + create + "," + fault + ","
									+ freed + "," + freePool + "," + pool + ","
									+ jdbcTime + "," + pctUsed);
						}
					}

				}else if ("jvmRuntimeModule".equalsIgnoreCase(module)) {

					// Errors are handled inside this branch: the inner try logs a failed getStats
					// through printOut and leaves stat null, and the outer try catches anything
					// later. Exceptions here never reach the method's outer catch, so with debug
					// off a failure yields no output at all.
					WSStats stat = null;
						try{
							try {
								stat = wsStats[0].getStats("jvmRuntimeModule");
								} 
							catch (Exception e) {
								printOut(printOutStackTrace(methodName+" : [jvmRuntimeModule] : Error while collecting stats for jvmRuntimeModule",e), printwriter, serverDebug, debug);
							}
							if(stat != null) {

								// Appends the WSStats object's string form to the debug message;
								// shown only with debug or serverdebug set to "true".
								printOut(methodName + " : [jvmRuntimeModule] :stats  value "+stat , printwriter, serverDebug, debug);
								// Three values are read from the module itself; the rest come from
								// named sub-groups in the loop below.
								WSStatistic stats = stat.getStatistic(1);
								WSRangeStatistic range = (WSRangeStatistic) stats;
								double heapSize = (stats==null) ? -5 : range.getCurrent();
								stats = stat.getStatistic(2);
								WSCountStatistic count = (WSCountStatistic) stats;
								double freeMemory = (stats==null) ? -5 : count.getCount();
								stats = stat.getStatistic(3);
								count = (WSCountStatistic) stats;
								double usedMemory = (stats==null) ? -5 : count.getCount();
								WSStats[] tmpStats = stat.getSubStats();
								// Pre-set to -5 so that a sub-group that is absent leaves its
								// columns at the same marker used for absent statistics.
								double gc= -5;
								double gcTime= -5;
								double objAllocate= -5;
								double objFreed= -5;
								double objMoved= -5;
								double threadStarted= -5;
								double threadEnded= -5;
								double waitForLockCount= -5;
								double waitForLockTime= -5;
								for (int j = 0; j < tmpStats.length; j++) {
									// Sub-groups whose names start with "Garbage" or "GC" take the
									// else branch. The others are matched by the prefixes Object,
									// Thread and Monitor, and names matching none are ignored.
									// When two sub-groups share a prefix, the later one overwrites
									// the earlier values.
									if( !tmpStats[j].getName().startsWith("Garbage") &&
											!tmpStats[j].getName().startsWith("GC")){
										if( tmpStats[j].getName().startsWith("Object")){
											stats = tmpStats[j].getStatistic(14);
											count = (WSCountStatistic) stats;
											objAllocate = (stats==null) ? -5 : count.getCount();
											stats = tmpStats[j].getStatistic(15);
											count = (WSCountStatistic) stats;
											objFreed = (stats==null) ? -5 : count.getCount();
											stats = tmpStats[j].getStatistic(16);
											count = (WSCountStatistic) stats;
											objMoved = (stats==null) ? -5 : count.getCount();
										}else if( tmpStats[j].getName().startsWith("Thread")){
											stats = tmpStats[j].getStatistic(17);
											count = (WSCountStatistic) stats;
											threadStarted = (stats==null) ? -5 : count.getCount();
											stats = tmpStats[j].getStatistic(18);
											count = (WSCountStatistic) stats;
											threadEnded = (stats==null) ? -5 : count.getCount();
										}else if( tmpStats[j].getName().startsWith("Monitor")){
											stats = tmpStats[j].getStatistic(19);
											count = (WSCountStatistic) stats;
											waitForLockCount = (stats==null) ? -5 : count.getCount();
											stats = tmpStats[j].getStatistic(20);
											WSTimeStatistic time = (WSTimeStatistic) stats;
											waitForLockTime = (stats==null) ? -5 : time.getTotalTime();
										}
									}else{
										stats = tmpStats[j].getStatistic(11);
										count = (WSCountStatistic) stats;
										gc = (stats==null) ? -5 : count.getCount();
										stats = tmpStats[j].getStatistic(13);
										WSTimeStatistic time = (WSTimeStatistic) stats;
										gcTime = (stats==null) ? -5 : time.getTotalTime();
									}
								}
								// Twelve values with no name prefix, unlike the other modules,
								// because there is only one runtime per server.
								printwriter.println(heapSize+","+freeMemory+","+usedMemory+","
										+gc+","+gcTime+","+objAllocate+","+objFreed+","
										+objMoved+","+threadStarted+","+threadEnded+","
										+waitForLockCount+","+waitForLockTime);
							}else{
								printOut(methodName + " : [jvmRuntimeModule] :stats is null ", printwriter, serverDebug, debug);
							}
						}catch(Exception e){
							String msg = printOutStackTrace(methodName + " : [jvmRuntimeModule] :",e);
							printOut(msg, printwriter, serverDebug, debug);
						}
			
				}else if ("objectPoolModule".equalsIgnoreCase(module)) {

					// Pool objects are direct children of the module; each line has one count
					// followed by three range values, all read by ID.
					WSStats stat = wsStats[0].getStats("objectPoolModule");
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						String name = ss[i].getName();
						WSStatistic stats = ss[i].getStatistic(1);
						WSCountStatistic count = (WSCountStatistic) stats;
						double objectsCreated = stats == null ? -5 : count .getCount();
						stats = ss[i].getStatistic(2);
						WSRangeStatistic range = (WSRangeStatistic) stats;
						double objectsAllocated = stats == null ? -5 : range .getCurrent();
						stats = ss[i].getStatistic(3);
						range = (WSRangeStatistic) stats;
						double objectsReturned = stats == null ? -5 : range .getCurrent();
						stats = ss[i].getStatistic(4);
						range = (WSRangeStatistic) stats;
						double idleObjects = stats == null ? -5 : range .getCurrent();
						printwriter.println(name + ":" + objectsCreated + ","
								+ objectsAllocated + "," + objectsReturned
								+ "," + idleObjects);
					}

				}else if ("orbPerfModule".equalsIgnoreCase(module)) {
					// Prints a "Summary" line from the module itself. Its last column comes from
					// the loop below, which overwrites processingTime on each pass, so the last
					// sub-stat's value wins, and -5 is printed when there are none.
					WSStats stat = wsStats[0].getStats("orbPerfModule");
					String name = "Summary";
					WSStatistic stats = stat.getStatistic(1);
					WSTimeStatistic time = (WSTimeStatistic) stats;
					double lookupTime = stats == null ? -5 : time .getTotalTime();
					stats = stat.getStatistic(2);
					WSCountStatistic count = (WSCountStatistic) stats;
					double requestCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(3);
					WSRangeStatistic range = (WSRangeStatistic) stats;
					double concurrentRequestCount = stats == null ? -5 : range.getCurrent();
					double processingTime = -5;
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						WSStatistic interceptStat = ss[i].getStatistic(11);
						time = (WSTimeStatistic) interceptStat;
						processingTime = interceptStat == null ? -5 : time.getTotalTime();
					}
					printwriter.println(name + ":" + lookupTime + ","
							+ requestCount + "," + concurrentRequestCount + ","
							+ processingTime);
					// Per-entry lines come only from the first sub-stat's children. Their first
					// three columns are fixed at -5 so the rows have the same four columns as the
					// summary row.
					if (ss != null && ss.length > 0) {
						lookupTime = -5;
						requestCount = -5;
						concurrentRequestCount = -5;
						WSStats tmpStats[] = ss[0].getSubStats();
						for (int i = 0; i < tmpStats.length; i++) {
							stats = tmpStats[i].getStatistic(11);
							name = tmpStats[i].getName();
							time = (WSTimeStatistic) stats;
							processingTime = stats == null ? -5 : time .getTotalTime();
							printwriter.println(name + ":" + lookupTime + ","
									+ requestCount + ","
									+ concurrentRequestCount + ","
									+ processingTime);
						}

					}
					
				}else if ("webAppModule".equalsIgnoreCase(module)) {

					// The summary line is labelled "Summary :" with a space before the colon.
					// Per-leaf lines follow below.
					WSStats stat = wsStats[0].getStats("webAppModule");
					WSStatistic stats = stat.getStatistic(1);
					WSCountStatistic count = (WSCountStatistic) stats;
					double loadedServletCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(2);
					count = (WSCountStatistic) stats;
					double reloadCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(11);
					count = (WSCountStatistic) stats;
					double requestCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(12);
					WSRangeStatistic range = (WSRangeStatistic) stats;
					double concurrentRequests = stats == null ? -5 : range .getCurrent();
					stats = stat.getStatistic(14);
					count = (WSCountStatistic) stats;
					double errorCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(13);
					WSTimeStatistic time = (WSTimeStatistic) stats;
					double serviceTime = stats == null ? -5 : time.getTotalTime();
					// Six values: three counts, a range value, a count and a total time.
					printwriter.println("Summary :" + loadedServletCount + ","
							+ reloadCount + "," + requestCount + ","
							+ concurrentRequests + "," + errorCount + ","
							+ serviceTime);
					// Web app statistics sit three levels deep; lines are named by the top level
					// and the leaf joined with '_', and the middle level is walked but not named.
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						String name = ss[i].getName();
						WSStats tmpStat[] = ss[i].getSubStats();
						for (int j = 0; j < tmpStat.length; j++) {
							WSStats myStat[] = tmpStat[j].getSubStats();
							for (int k = 0; k < myStat.length; k++) {
								// Reuses stat for the leaf; the module-level object is no longer
								// read once ss has been taken from it.
								stat = myStat[k];
								// The two columns held only by the summary row (loaded and reload
								// counts) are printed as -5, so every row keeps six columns.
								double placeholder= -5;

								stats = stat.getStatistic(11);
								count = (WSCountStatistic) stats;
								requestCount = stats == null ? -5 : count.getCount();
								stats = stat.getStatistic(12);
								range = (WSRangeStatistic) stats;
								concurrentRequests = stats == null ? -5 : range.getCurrent();
								stats = stat.getStatistic(14);
								count = (WSCountStatistic) stats;
								errorCount = stats == null ? -5 : count.getCount();
								stats = stat.getStatistic(13);
								time = (WSTimeStatistic) stats;
								serviceTime = stats == null ? -5 : time .getTotalTime();
								printwriter.println(name + "_"+ myStat[k].getName() + ":"
										+ placeholder+"," + placeholder +"," + requestCount
										+ "," + concurrentRequests + ","
										+ errorCount + "," + serviceTime);
							}
						}

					}
				
				}else if ("threadPoolModule".equalsIgnoreCase(module)) {
					// Uses the same two-level error handling as the JVM branch: failures are
					// reported only through printOut and never reach the outer catch.
					WSStats stat = null;
					String name = "Summary";
					try{
						try {
							stat = wsStats[0].getStats("threadPoolModule");
							} 
						catch (Exception e) {
							String msg = printOutStackTrace(methodName+" : [ThreadPoolModule] : Error while collecting stats for threadPoolModule",e);
							printOut(msg, printwriter, serverDebug, debug);
							}

						if(stat != null) {
								
								// The summary row and each pool row read the same six IDs, so all
								// rows share one column layout.
								WSStatistic stats = stat.getStatistic(3);
								WSRangeStatistic range = (WSRangeStatistic) stats;
								double activeCount = (stats==null) ? -5 : range.getCurrent();
								stats = stat.getStatistic(1);
								WSCountStatistic count = (WSCountStatistic) stats;
								double createCount = (stats==null) ? -5 : count.getCount();
								stats = stat.getStatistic(2);
								count = (WSCountStatistic) stats;
								double destroyCount = (stats==null) ? -5 :count.getCount();
								stats = stat.getStatistic(4);
								range = (WSRangeStatistic) stats;
								double poolSize = (stats==null) ? -5 :range.getCurrent();
								stats = stat.getStatistic(8);
								range = (WSRangeStatistic) stats;
								double hungThread = (stats==null) ? -5 :range.getCurrent();
								stats = stat.getStatistic(10);
								range = (WSRangeStatistic) stats;
								double pctUsed = (stats==null) ? -5 : range.getCurrent();
								printwriter.println(name+":"+activeCount+","+createCount+","+destroyCount+","+poolSize+","+hungThread+","+pctUsed);	
								// The debug copy of each row omits the last percentage value, so
								// it carries five values against six in the data line.
								String msg = methodName+" : [ThreadPoolModule] Output : "+name+":"+ activeCount+","+createCount+","+destroyCount+","+poolSize+","+hungThread;
								printOut(msg, printwriter, serverDebug, debug);
								// Each direct sub-stat is a pool; stat is reassigned to it, since
								// the module object is not needed after ss is taken.
								WSStats ss[] = stat.getSubStats();
								for(int i=0; i < ss.length; i++){
								name=ss[i].getName();
								stat = ss[i];
									stats = stat.getStatistic(3);
									range = (WSRangeStatistic) stats;
									activeCount = (stats==null) ? -5 : range.getCurrent();
									stats = stat.getStatistic(1);
									count = (WSCountStatistic) stats;
									createCount = (stats==null) ? -5 : count.getCount();
									stats = stat.getStatistic(2);
									count = (WSCountStatistic) stats;
									destroyCount = (stats==null) ? -5 : count.getCount();
									stats = stat.getStatistic(4);
									range = (WSRangeStatistic) stats;
									poolSize = (stats==null) ? -5 : range.getCurrent();
									stats = stat.getStatistic(8);
									range = (WSRangeStatistic) stats;
									hungThread = (stats==null) ? -5 : range.getCurrent();
									stats = stat.getStatistic(10);
									range = (WSRangeStatistic) stats;
									pctUsed = (stats==null) ? -5 : range.getCurrent();
									printwriter.println(name+":"+activeCount+","+createCount+","+destroyCount+","+poolSize+","+hungThread+","+pctUsed);
									msg = methodName+" : [ThreadPoolModule] Output : "+name+":"+ activeCount+","+createCount+","+destroyCount+","+poolSize+","+hungThread;
									printOut(msg, printwriter, serverDebug, debug);

								}
							}
							else{
								String msg = methodName+" : [ThreadPoolModule] :stats is null ";
								printOut(msg, printwriter, serverDebug, debug);
								}
						}
						catch (Exception e) {
							String msg = printOutStackTrace(" ERROR  : "+ methodName+" : [ThreadPoolModule] :", e);
							printOut(msg, printwriter, serverDebug, debug);
							}
					
				}else if ("transactionModule".equalsIgnoreCase(module)) {

					// Two lines come from the same module object, "Global" and "Local", each built
					// from its own set of IDs; the last two columns come from one time statistic,
					// as its count and its total time.
					WSStats stat = wsStats[0].getStats("transactionModule");
					String name = "Global";
					WSStatistic stats = stat.getStatistic(4);
					WSCountStatistic count = (WSCountStatistic) stats;
					double activeCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(14);
					count = (WSCountStatistic) stats;
					double committedCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(16);
					count = (WSCountStatistic) stats;
					double rolledbackCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(1);
					count = (WSCountStatistic) stats;
					double begunCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(18);
					count = (WSCountStatistic) stats;
					double timeoutCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(6);
					WSTimeStatistic time = (WSTimeStatistic) stats;
					double tranTotal = stats == null ? -5 : time.getCount();
					double tranTime = stats == null ? -5 : time.getTotalTime();
					printwriter.println(name + ":" + activeCount + ","
							+ committedCount + "," + rolledbackCount + ","
							+ begunCount + "," + timeoutCount + ","
							+ tranTotal + "," + tranTime);
					// Reuses the Global variables for the Local line; every one of them is
					// reassigned before printing, so no Global value leaks into the Local row.
					name = "Local";
					stats = stat.getStatistic(5);
					count = (WSCountStatistic) stats;
					activeCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(15);
					count = (WSCountStatistic) stats;
					committedCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(17);
					count = (WSCountStatistic) stats;
					rolledbackCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(3);
					count = (WSCountStatistic) stats;
					begunCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(19);
					count = (WSCountStatistic) stats;
					timeoutCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(7);
					time = (WSTimeStatistic) stats;
					tranTotal = stats == null ? -5 : time.getCount();
					tranTime = stats == null ? -5 : time.getTotalTime();
					printwriter.println(name + ":" + activeCount + ","
							+ committedCount + "," + rolledbackCount + ","
							+ begunCount + "," + timeoutCount + ","
							+ tranTotal + "," + tranTime);
					
				}else if ("webServicesModule".equalsIgnoreCase(module)) {

					// The summary line holds ten values: four counts, then a count and total time
					// pair from each of three time statistics.
					WSStats stat = wsStats[0].getStats("webServicesModule");
					String name = "Summary";
					WSStatistic stats = stat.getStatistic(1);
					WSCountStatistic count = (WSCountStatistic) stats;
					double loadedServices = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(12);
					count = (WSCountStatistic) stats;
					double dispatchedRequest = stats == null ? -5 : count .getCount();
					stats = stat.getStatistic(13);
					count = (WSCountStatistic) stats;
					double processedRequest = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(11);
					count = (WSCountStatistic) stats;
					double receivedRequest = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(14);
					WSTimeStatistic time = (WSTimeStatistic) stats;
					double responseCount = stats == null ? -5 : time.getCount();
					double responseTime = stats == null ? -5 : time.getTotalTime();
					stats = stat.getStatistic(15);
					time = (WSTimeStatistic) stats;
					double requestResponseCount = stats == null ? -5 : time.getCount();
					double requestResponseTime = stats == null ? -5 : time .getTotalTime();
					stats = stat.getStatistic(17);
					time = (WSTimeStatistic) stats;
					double replyResponseCount = stats == null ? -5 : time.getCount();
					double replyResponseTime = stats == null ? -5 : time .getTotalTime();
					printwriter.println(name + ":" + loadedServices + ","
							+ dispatchedRequest + "," + processedRequest + ","
							+ receivedRequest + "," + responseCount + ","
							+ responseTime + "," + requestResponseCount + ","
							+ requestResponseTime + "," + replyResponseCount
							+ "," + replyResponseTime);
					// Service statistics sit three levels deep; the line name joins the top level
					// and the leaf with '_'.
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						name = ss[i].getName() + "_";
						WSStats tmpStats[] = ss[i].getSubStats();
						for (int j = 0; j < tmpStats.length; j++) {
							WSStats myStats[] = tmpStats[j].getSubStats();
							for (int k = 0; k < myStats.length; k++) {
								String bname = name + myStats[k].getName();
								stat = myStats[k];
								// The leaf rows have no loaded-services value, so that first
								// column is -5 and the rows keep the summary's ten-column layout.
								loadedServices = -5;

								stats = stat.getStatistic(12);
								count = (WSCountStatistic) stats;
								dispatchedRequest = stats == null ? -5 : count .getCount();
								stats = stat.getStatistic(13);
								count = (WSCountStatistic) stats;
								processedRequest = stats == null ? -5 : count .getCount();
								stats = stat.getStatistic(11);
								count = (WSCountStatistic) stats;
								receivedRequest = stats == null ? -5 : count .getCount();
								stats = stat.getStatistic(14);
								time = (WSTimeStatistic) stats;
								responseCount = stats == null ? -5 : time .getCount();
								responseTime = stats == null ? -5 : time .getTotalTime();
								stats = stat.getStatistic(15);
								time = (WSTimeStatistic) stats;
								requestResponseCount = stats == null ? -5 : time.getCount();
								requestResponseTime = stats == null ? -5 : time .getTotalTime();
								stats = stat.getStatistic(17);
								time = (WSTimeStatistic) stats;
								replyResponseCount = stats == null ? -5 : time .getCount();
								replyResponseTime = stats == null ? -5 : time .getTotalTime();
								printwriter.println(bname + ":"
										+ loadedServices + ","
										+ dispatchedRequest + ","
										+ processedRequest + ","
										+ receivedRequest + ","
										+ responseCount + "," + responseTime
										+ "," + requestResponseCount + ","
										+ requestResponseTime + ","
										+ replyResponseCount + ","
										+ replyResponseTime);
							}
						}

					}
					
				}else if ("wsgwModule".equalsIgnoreCase(module)) {
					// One line per direct sub-stat, named as reported, with four count values.
					WSStats stat = wsStats[0].getStats("wsgwModule");
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						WSStatistic stats = ss[i].getStatistic(3);
						WSCountStatistic count = (WSCountStatistic) stats;
						double asyncRequest = stats == null ? -5 : count.getCount();
						stats = ss[i].getStatistic(4);
						count = (WSCountStatistic) stats;
						double asyncResponse = stats == null ? -5 : count.getCount();
						stats = ss[i].getStatistic(1);
						count = (WSCountStatistic) stats;
						double syncRequest = stats == null ? -5 : count.getCount();
						stats = ss[i].getStatistic(2);
						count = (WSCountStatistic) stats;
						double syncResponse = stats == null ? -5 : count.getCount();
						printwriter.println(ss[i].getName() + ":"
								+ asyncRequest + "," + asyncResponse + ","
								+ syncRequest + "," + syncResponse);
					}
				}else if ("servletSessionsModule".equalsIgnoreCase(module)) {
					// The summary line reads eight IDs from the module; each direct sub-stat below
					// then gets a line with the same eight IDs in the same order.
					WSStats stat = wsStats[0].getStats("servletSessionsModule");
					WSStatistic stats = stat.getStatistic(17);
					WSCountStatistic count = (WSCountStatistic) stats;
					double servletModule17 = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(6);
					WSRangeStatistic range = (WSRangeStatistic) stats;
					double activeCount = stats == null ? -5 : range.getCurrent();
					stats = stat.getStatistic(9);
					count = (WSCountStatistic) stats;
					double cacheDiscard = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(1);
					count = (WSCountStatistic) stats;
					double createCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(2);
					count = (WSCountStatistic) stats;
					double invalidateCount = stats == null ? -5 : count.getCount();
					stats = stat.getStatistic(7);
					range = (WSRangeStatistic) stats;
					double liveCount = stats == null ? -5 : range.getCurrent();
					stats = stat.getStatistic(8);
					count = (WSCountStatistic) stats;
					double noRoomForNewSession = stats == null ? -5 : count .getCount();
					stats = stat.getStatistic(16);
					count = (WSCountStatistic) stats;
					double timeoutInvalidation = stats == null ? -5 : count .getCount();
					printwriter.println("Summary:" + servletModule17 + ","
							+ activeCount + "," + cacheDiscard + ","
							+ createCount + "," + invalidateCount + ","
							+ liveCount + "," + noRoomForNewSession + ","
							+ timeoutInvalidation);
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						String name = ss[i].getName();

						stats = ss[i].getStatistic(17);
						count = (WSCountStatistic) stats;
						servletModule17 = stats == null ? -5 : count .getCount();
						stats = ss[i].getStatistic(6);
						range = (WSRangeStatistic) stats;
						activeCount = stats == null ? -5 : range.getCurrent();
						stats = ss[i].getStatistic(9);
						count = (WSCountStatistic) stats;
						cacheDiscard = stats == null ? -5 : count.getCount();
						stats = ss[i].getStatistic(1);
						count = (WSCountStatistic) stats;
						createCount = stats == null ? -5 : count.getCount();
						stats = ss[i].getStatistic(2);
						count = (WSCountStatistic) stats;
						invalidateCount = stats == null ? -5 : count .getCount();
						stats = ss[i].getStatistic(7);
						range = (WSRangeStatistic) stats;
						liveCount = stats == null ? -5 : range.getCurrent();
						stats = ss[i].getStatistic(8);
						count = (WSCountStatistic) stats;
						noRoomForNewSession = stats == null ? -5 : count .getCount();
						stats = ss[i].getStatistic(16);
						count = (WSCountStatistic) stats;
						timeoutInvalidation = stats == null ? -5 : count .getCount();
						printwriter.println(name + ":" + servletModule17
								+ "," + activeCount + "," + cacheDiscard + ","
								+ createCount + "," + invalidateCount + ","
								+ liveCount + "," + noRoomForNewSession + ","
								+ timeoutInvalidation);
					}
				}else if ("j2cModule".equalsIgnoreCase(module)) {
					// Pools sit two levels deep and are named top-level name '_' pool name, like
					// the connection pool branch.
					WSStats stat = wsStats[0].getStats("j2cModule");
					WSStats ss[] = stat.getSubStats();
					for (int i = 0; i < ss.length; i++) {
						WSStats tmpStats[] = ss[i].getSubStats();
						String bname = ss[i].getName() + "_";
						for (int j = 0; j < tmpStats.length; j++) {
							String name = bname + tmpStats[j].getName();
							WSStatistic stats = tmpStats[j].getStatistic(3);
							WSCountStatistic count = (WSCountStatistic) stats;
							double allocateCount = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(4);
							count = (WSCountStatistic) stats;
							double freedCount = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(1);
							count = (WSCountStatistic) stats;
							double createCount = stats == null ? -5 : count.getCount();
							stats = tmpStats[j].getStatistic(2);
							count = (WSCountStatistic) stats;
							double closeCount = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(5);
							WSRangeStatistic range = (WSRangeStatistic) stats;
							double poolSize = stats == null ? -5 : range.getCurrent();
							stats = tmpStats[j].getStatistic(6);
							range = (WSRangeStatistic) stats;
							double freePoolSize = stats == null ? -5 : range .getCurrent();
							stats = tmpStats[j].getStatistic(7);
							range = (WSRangeStatistic) stats;
							double waitThreadCount = stats == null ? -5 : range .getCurrent();
							stats = tmpStats[j].getStatistic(8);
							count = (WSCountStatistic) stats;
							double faultCount = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(9);
							range = (WSRangeStatistic) stats;
							double percentUsed = stats == null ? -5 : range .getCurrent();
							stats = tmpStats[j].getStatistic(10);
							range = (WSRangeStatistic) stats;
							double percentMaxed = stats == null ? -5 : range .getCurrent();
							stats = tmpStats[j].getStatistic(12);
							WSTimeStatistic time = (WSTimeStatistic) stats;
							double useTime = stats == null ? -5 : time .getTotalTime();
							stats = tmpStats[j].getStatistic(13);
							time = (WSTimeStatistic) stats;
							double waitTime = stats == null ? -5 : time .getTotalTime();
							stats = tmpStats[j].getStatistic(14);
							count = (WSCountStatistic) stats;
							double manageConnCount = stats == null ? -5 : count .getCount();
							stats = tmpStats[j].getStatistic(15);
							count = (WSCountStatistic) stats;
							double connHandleCount = stats == null ? -5 : count .getCount();
							// The separators differ from the other modules: " : " after the name,
							// and ", " before the create and close values, with plain commas
							// elsewhere.
							printwriter.println(name + " : " + allocateCount
									+ "," + freedCount + ", " + createCount
									+ ", " + closeCount + "," + poolSize + ","
									+ freePoolSize + "," + waitThreadCount
									+ "," + faultCount + "," + percentUsed
									+ "," + percentMaxed + ","
									+ useTime + ","
									+ waitTime + ","
									+ manageConnCount + ","
									+ connHandleCount);

						}
					}
				}

				// Drops references to the client and results; no close or disconnect call is made
				// on the AdminClient.
				client = null;
				perfOName = null;
				wsStats = null;

			}else { 

				// Two descriptor layouts are tried. The first path names "SIB Service"/"SIB
				// Messaging Engines"; if that call throws or returns null, a second call asks for
				// "StatGroup.SIBService" and walks the whole tree. Exceptions from either call go
				// to the server's standard error through printStackTrace, not to the response.
				if("SIBQueue".equalsIgnoreCase(module)){
					// The server MBean identifies which server the statistic descriptors refer to.
					ObjectName serverMbean = client.getServerMBean();
					// Takes the first Perf MBean the client can see, with no node or process
					// filter; when none exists, next() throws NoSuchElementException, which
					// reaches the outer catch.
					ObjectName perfObjectName = (ObjectName)client.queryNames(new ObjectName("WebSphere:type=Perf,*"), null).iterator().next();
					WSStats wsStats = null;
					StatDescriptor mysd = new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines"});
					MBeanStatDescriptor mymsd = new MBeanStatDescriptor(serverMbean, mysd);
					Object[] params = new Object[]{mymsd, new Boolean(true)};
					String[] signature = new String[]{"com.ibm.websphere.pmi.stat.MBeanStatDescriptor","java.lang.Boolean"};
					try{
						wsStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", params, signature);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(wsStats==null){
						mysd = new StatDescriptor(new String[]{"StatGroup.SIBService"});
						mymsd = new MBeanStatDescriptor(serverMbean, mysd);
						params = new Object[]{mymsd, new Boolean(true)};
						try{
							wsStats = (WSStats) client.invoke(perfObjectName, "getStatsObject", params, signature);
						}catch(Exception e){
							e.printStackTrace();
						}
						// Both lookups failed: the request ends with a single message line.
						if(wsStats==null){
							printwriter.println("<br> could not get the module :"+module+" details ");
							return;
						}
						// Walks from the group named StatGroup.SIBMessagingEngines to each engine
						// (its name is used as busName), then to the child named Destinations,
						// then to Queues, and prints one line per queue. Name matches ignore case.
						WSStats wsStatsArray[] = wsStats.getSubStats();
						for(int i=0;i<wsStatsArray.length;i++){
							String rootName = wsStatsArray[i].getName();
							if(rootName.equalsIgnoreCase("StatGroup.SIBMessagingEngines")){
								WSStats ws[] = wsStatsArray[i].getSubStats();
								for(int j=0;j<ws.length;j++){
									String busName = ws[j].getName();
									WSStats ws1[] = ws[j].getSubStats();
									for(int k=0;k<ws1.length;k++){
										WSStats ws2[] = ws1[k].getSubStats();
										String ws2GetName = ws1[k].getName();
										if(ws2GetName.equalsIgnoreCase("Destinations")){
											for(int l=0;l<ws2.length;l++){
												if(ws2[l].getName().equalsIgnoreCase("Queues")){
													WSStats ws3[] = ws2[l].getSubStats();
													for(int m=0;m<ws3.length;m++){
														String queueName = ws3[m].getName();
														// Statistics here are fetched by name rather than by
														// ID; the wait-time column is the average
														// statistic's count, not its mean.
														WSStatistic stats = ws3[m].getStatistic("QueueStats.AvailableMessageCount");
														WSCountStatistic count = (WSCountStatistic) stats;
														double availMsgs = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.UnavailableMessageCount");
														count = (WSCountStatistic) stats;
														double unAvailMsgs = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalProducerCount");
														count = (WSCountStatistic) stats;
														double producerCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalProducerAttachesCount");
														count = (WSCountStatistic) stats;
														double producerAttaches = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalConsumerCount");
														count = (WSCountStatistic) stats;
														double consumerCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalConsumerAttachesCount");
														count = (WSCountStatistic) stats;
														double consumerAttaches = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.TotalMessagesProducedCount");
														count = (WSCountStatistic) stats;
														double producedCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.TotalMessagesConsumedCount");
														count = (WSCountStatistic) stats;
														double consumedCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.ReportEnabledMessagesExpiredCount");
														count = (WSCountStatistic) stats;
														double rptEnablMsgsExpired = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalMessageWaitTime");
														WSAverageStatistic average = (WSAverageStatistic)stats;
														double messageWaitTime = stats==null ? -5 : average.getCount();
														stats = ws3[m].getStatistic("QueueStats.LocalOldestMessageAge");
														count = (WSCountStatistic) stats;
														double oldestMessage = stats==null ? -5 : count.getCount();
														// When the queue name contains busName, it is cut to
														// the text before busName, minus one separator
														// character, so "Q1@ME1" with busName "ME1" becomes
														// "Q1". A name that starts with busName gives
														// substring(0, -1), which throws, and the outer
														// catch prints the trace.
														if(queueName.indexOf(busName)>-1)
															queueName = queueName.substring(0, queueName.indexOf(busName)-1);
														// Eleven values per line, prefixed by
														// busName/queueName.
														printwriter.println(busName+"/"+queueName+":"+availMsgs+","+unAvailMsgs+","+producerCount+","+producerAttaches+","+consumerCount+","+consumerAttaches+","+producedCount+","+consumedCount+","+rptEnablMsgsExpired+","+messageWaitTime+","+oldestMessage);
													}
												}
											}
										}
									}
								}
							}
						}
					}else{
						// When the first lookup succeeds, each child name is taken as an engine
						// name and a separate getStatsObject call fetches that engine's Queues
						// group. The signature here is built from class names and matches the
						// strings above. These calls are not wrapped, so one failure ends the
						// whole loop via the outer catch.
						WSStats wsStatsArray[] = wsStats.getSubStats();
						WSStats busStats = null;
						for(int i=0; i<wsStatsArray.length;i++){
							String busName = wsStatsArray[i].getName();
							MBeanStatDescriptor desc = null;

							desc = new MBeanStatDescriptor(serverMbean, new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines",busName,"Destinations","Queues"}));
							busStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", new Object[]{desc,Boolean.TRUE}, new String[]{MBeanStatDescriptor.class.getName(),Boolean.class.getName()});
							WSStats myStatsSubstats[] = busStats.getSubStats();
							for(int j=0;j<myStatsSubstats.length;j++){
								String queueName = myStatsSubstats[j].getName();
								WSStatistic stats = myStatsSubstats[j].getStatistic("QueueStats.AvailableMessageCount");
								WSCountStatistic count = (WSCountStatistic) stats;
								double availMsgs = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.UnavailableMessageCount");
								count = (WSCountStatistic) stats;
								double unAvailMsgs = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalProducerCount");
								count = (WSCountStatistic) stats;
								double producerCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalProducerAttachesCount");
								count = (WSCountStatistic) stats;
								double producerAttaches = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalConsumerCount");
								count = (WSCountStatistic) stats;
								double consumerCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalConsumerAttachesCount");
								count = (WSCountStatistic) stats;
								double consumerAttaches = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.TotalMessagesProducedCount");
								count = (WSCountStatistic) stats;
								double producedCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.TotalMessagesConsumedCount");
								count = (WSCountStatistic) stats;
								double consumedCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.ReportEnabledMessagesExpiredCount");
								count = (WSCountStatistic) stats;
								double rptEnablMsgsExpired = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalMessageWaitTime");
								WSAverageStatistic average = (WSAverageStatistic)stats;
								double messageWaitTime = stats==null ? -5 : average.getCount();
								stats = myStatsSubstats[j].getStatistic("QueueStats.LocalOldestMessageAge");
								count = (WSCountStatistic) stats;
								double oldestMessage = stats==null ? -5 : count.getCount();
								if(queueName.indexOf(busName)>-1)
									queueName = queueName.substring(0, queueName.indexOf(busName)-1);
								printwriter.println(busName+"/"+queueName+":"+availMsgs+","+unAvailMsgs+","+producerCount+","+producerAttaches+","+consumerCount+","+consumerAttaches+","+producedCount+","+consumedCount+","+rptEnablMsgsExpired+","+messageWaitTime+","+oldestMessage);

							}
						}
					}

				}else if("SIBTopic".equalsIgnoreCase(module)){
					// Same two-lookup pattern as SIBQueue, with the Topicspaces group in place of
					// Queues and ten topic statistics per line; topic names are printed without
					// the busName trimming.
					ObjectName serverMbean = client.getServerMBean();
					ObjectName perfObjectName = (ObjectName)client.queryNames(new ObjectName("WebSphere:type=Perf,*"), null).iterator().next();
					WSStats wsStats = null;
					StatDescriptor mysd = new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines"});
					MBeanStatDescriptor mymsd = new MBeanStatDescriptor(serverMbean, mysd);
					Object[] params = new Object[]{mymsd, new Boolean(true)};
					String[] signature = new String[]{"com.ibm.websphere.pmi.stat.MBeanStatDescriptor","java.lang.Boolean"};
					try{
						wsStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", params, signature);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(wsStats==null){
						mysd = new StatDescriptor(new String[]{"StatGroup.SIBService"});
						mymsd = new MBeanStatDescriptor(serverMbean, mysd);
						params = new Object[]{mymsd, new Boolean(true)};
						try{
							wsStats = (WSStats) client.invoke(perfObjectName, "getStatsObject", params, signature);
						}catch(Exception e){
							e.printStackTrace();
						}
						if(wsStats==null){
							printwriter.println("<br> could not get the module :"+module+" details ");
							return;
						}
						WSStats wsStatsArray[] = wsStats.getSubStats();
						for(int i=0;i<wsStatsArray.length;i++){
							String rootName = wsStatsArray[i].getName();
							if(rootName.equalsIgnoreCase("StatGroup.SIBMessagingEngines")){
								WSStats ws[] = wsStatsArray[i].getSubStats();
								for(int j=0;j<ws.length;j++){
									String busName = ws[j].getName();
									WSStats ws1[] = ws[j].getSubStats();
									for(int k=0;k<ws1.length;k++){
										WSStats ws2[] = ws1[k].getSubStats();
										String ws2GetName = ws1[k].getName();
										if(ws2GetName.equalsIgnoreCase("Destinations")){
											for(int l=0;l<ws2.length;l++){
												if(ws2[l].getName().equalsIgnoreCase("Topicspaces")){
													WSStats ws3[] = ws2[l].getSubStats();
													for(int m=0;m<ws3.length;m++){
														String topicName = ws3[m].getName();
														WSStatistic stats = ws3[m].getStatistic("TopicspaceStats.LocalPublisherCount");
														WSCountStatistic count = (WSCountStatistic) stats;
														double publisherCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.TotalLocalSubscriptionCount");
														count = (WSCountStatistic) stats;
														double subscriptionCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.DurableLocalSubscriptionCount");
														count = (WSCountStatistic) stats;
														double durableSubscription = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.NonDurableLocalSubscriptionCount");
														count = (WSCountStatistic) stats;
														double nondurableSubscibe = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.LocalPublisherAttachesCount");
														count = (WSCountStatistic) stats;
														double publisherAttaches = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.TotalMessagesPublishedCount");
														count = (WSCountStatistic) stats;
														double msgPublishedCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.IncompletePublicationCount");
														count = (WSCountStatistic) stats;
														double inCompletePublication = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.TotalLocalSubscriptionHitCount");
														count = (WSCountStatistic) stats;
														double subscribtionHitCount = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.ReportEnabledPublicationsExpiredCount");
														count = (WSCountStatistic) stats;
														double rptEnablMsgsExpired = stats==null ? -5 : count.getCount();
														stats = ws3[m].getStatistic("TopicspaceStats.LocalOldestPublicationAge");
														count = (WSCountStatistic) stats;
														double oldAgePublication = stats==null ? -5 : count.getCount();
														// Ten values per line, prefixed by
														// busName/topicName.
														printwriter.println(busName+"/"+topicName+":"+publisherCount+","+subscriptionCount+","+durableSubscription+","+nondurableSubscibe+","+publisherAttaches+","+msgPublishedCount+","+inCompletePublication+","+subscribtionHitCount+","+rptEnablMsgsExpired+","+oldAgePublication);

													}
												}
											}
										}
									}
								}
							}
						}
					}else{
						// One getStatsObject call per engine for the path that ends in
						// Topicspaces, as in the queue branch; a failure here is not caught
						// locally.
						WSStats wsStatsArray[] = wsStats.getSubStats();
						WSStats busStats = null;
						for(int i=0; i<wsStatsArray.length;i++){
							String busName = wsStatsArray[i].getName();
							MBeanStatDescriptor desc = null;

							desc = new MBeanStatDescriptor(serverMbean, new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines",busName,"Destinations","Topicspaces"}));
							busStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", new Object[]{desc,Boolean.TRUE}, new String[]{MBeanStatDescriptor.class.getName(),Boolean.class.getName()});
							WSStats myStatsSubstats[] = busStats.getSubStats();
							for(int j=0;j<myStatsSubstats.length;j++){
								String topicName = myStatsSubstats[j].getName();
								WSStatistic stats = myStatsSubstats[j].getStatistic("TopicspaceStats.LocalPublisherCount");
								WSCountStatistic count = (WSCountStatistic) stats;
								double publisherCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.TotalLocalSubscriptionCount");
								count = (WSCountStatistic) stats;
								double subscriptionCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.DurableLocalSubscriptionCount");
								count = (WSCountStatistic) stats;
								double durableSubscription = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.NonDurableLocalSubscriptionCount");
								count = (WSCountStatistic) stats;
								double nondurableSubscibe = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.LocalPublisherAttachesCount");
								count = (WSCountStatistic) stats;
								double publisherAttaches = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.TotalMessagesPublishedCount");
								count = (WSCountStatistic) stats;
								double msgPublishedCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.IncompletePublicationCount");
								count = (WSCountStatistic) stats;
								double inCompletePublication = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.TotalLocalSubscriptionHitCount");
								count = (WSCountStatistic) stats;
								double subscribtionHitCount = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.ReportEnabledPublicationsExpiredCount");
								count = (WSCountStatistic) stats;
								double rptEnablMsgsExpired = stats==null ? -5 : count.getCount();
								stats = myStatsSubstats[j].getStatistic("TopicspaceStats.LocalOldestPublicationAge");
								count = (WSCountStatistic) stats;
								double oldAgePublication = stats==null ? -5 : count.getCount();


								printwriter.println(busName+"/"+topicName+":"+publisherCount+","+subscriptionCount+","+durableSubscription+","+nondurableSubscibe+","+publisherAttaches+","+msgPublishedCount+","+inCompletePublication+","+subscribtionHitCount+","+rptEnablMsgsExpired+","+oldAgePublication);

							}
						}
					}

				}else if("SIBDurableSubscription".equalsIgnoreCase(module)){
					// Same lookup pattern as SIBTopic, but each topic reports only its first
					// child, taken as a durable subscription. Topics with no children are skipped
					// by continue, so they print nothing.
					ObjectName serverMbean = client.getServerMBean();
					ObjectName perfObjectName = (ObjectName)client.queryNames(new ObjectName("WebSphere:type=Perf,*"), null).iterator().next();
					WSStats wsStats = null;
					StatDescriptor mysd = new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines"});
					MBeanStatDescriptor mymsd = new MBeanStatDescriptor(serverMbean, mysd);
					Object[] params = new Object[]{mymsd, new Boolean(true)};
					String[] signature = new String[]{"com.ibm.websphere.pmi.stat.MBeanStatDescriptor","java.lang.Boolean"};
					try{
						wsStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", params, signature);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(wsStats==null){
						mysd = new StatDescriptor(new String[]{"StatGroup.SIBService"});
						mymsd = new MBeanStatDescriptor(serverMbean, mysd);
						params = new Object[]{mymsd, new Boolean(true)};
						try{
							wsStats = (WSStats) client.invoke(perfObjectName, "getStatsObject", params, signature);
						}catch(Exception e){
							e.printStackTrace();
						}
						if(wsStats==null){
							printwriter.println("<br> could not get the module :"+module+" details ");
							return;
						}
						WSStats wsStatsArray[] = wsStats.getSubStats();
						for(int i=0;i<wsStatsArray.length;i++){
							String rootName = wsStatsArray[i].getName();
							if(rootName.equalsIgnoreCase("StatGroup.SIBMessagingEngines")){
								WSStats ws[] = wsStatsArray[i].getSubStats();
								for(int j=0;j<ws.length;j++){
									String busName = ws[j].getName();
									WSStats ws1[] = ws[j].getSubStats();
									for(int k=0;k<ws1.length;k++){
										WSStats ws2[] = ws1[k].getSubStats();
										String ws2GetName = ws1[k].getName();
										if(ws2GetName.equalsIgnoreCase("Destinations")){
											for(int l=0;l<ws2.length;l++){
												if(ws2[l].getName().equalsIgnoreCase("Topicspaces")){
													WSStats ws3[] = ws2[l].getSubStats();
													for(int m=0;m<ws3.length;m++){
														String topicName = ws3[m].getName();
														WSStats ws4[] = ws3[m].getSubStats();
														if(ws4.length==0) continue;
														WSStatistic stats = ws4[0].getStatistic("DurableSubscriptionStats.AvailableMessageCount");
														WSCountStatistic count = (WSCountStatistic) stats;
														double availMsgsInDurableSubscribe = stats==null ? -5 : count.getCount();
														stats = ws4[0].getStatistic("DurableSubscriptionStats.TotalMessagesConsumedCount");
														count = (WSCountStatistic) stats;
														// Despite the variable name, this value is read from
														// TotalMessagesConsumedCount.
														double unAvailMsgsInDurableSubscribe = stats==null ? -5 : count.getCount();
														stats = ws4[0].getStatistic("DurableSubscriptionStats.LocalMessageWaitTime");
														WSAverageStatistic average = (WSAverageStatistic)stats;
														double msgWaitTimeInDurableSubscribe = stats==null ? -5 : average.getCount();
														stats = ws4[0].getStatistic("DurableSubscriptionStats.LocalOldestPublicationAge");
														average = (WSAverageStatistic)stats;
														// The oldest-publication column is the maximum of an
														// average statistic, while the wait-time column
														// above is that kind of statistic's count.
														double oldestMsgInDurableSubscribe = stats==null ? -5 : average.getMax();
														printwriter.println(busName+"/"+topicName+":"+availMsgsInDurableSubscribe+","+unAvailMsgsInDurableSubscribe+","+msgWaitTimeInDurableSubscribe+","+oldestMsgInDurableSubscribe);

													}
												}
											}
										}
									}
								}
							}
						}
					}else{
						WSStats wsStatsArray[] = wsStats.getSubStats();
						WSStats busStats = null;
						for(int i=0; i<wsStatsArray.length;i++){
							String busName = wsStatsArray[i].getName();
							MBeanStatDescriptor desc = null;

							desc = new MBeanStatDescriptor(serverMbean, new StatDescriptor(new String[]{"SIB Service","SIB Messaging Engines",busName,"Destinations","Topicspaces"}));
							busStats = (WSStats)client.invoke(perfObjectName, "getStatsObject", new Object[]{desc,Boolean.TRUE}, new String[]{MBeanStatDescriptor.class.getName(),Boolean.class.getName()});
							WSStats myStatsSubstats[] = busStats.getSubStats();
							for(int j=0;j<myStatsSubstats.length;j++){
								String topicName = myStatsSubstats[j].getName();
								WSStats ws[] = myStatsSubstats[j].getSubStats();
								// Skips topics without a subscription child, which avoids indexing
								// an empty array.
								if(ws.length==0) continue;
								WSStatistic stats = ws[0].getStatistic("DurableSubscriptionStats.AvailableMessageCount");
								WSCountStatistic count = (WSCountStatistic) stats;
								double availMsgsInDurableSubscribe = stats==null ? -5 : count.getCount();
								stats = ws[0].getStatistic("DurableSubscriptionStats.TotalMessagesConsumedCount");
								count = (WSCountStatistic) stats;
								double unAvailMsgsInDurableSubscribe = stats==null ? -5 : count.getCount();
								stats = ws[0].getStatistic("DurableSubscriptionStats.LocalMessageWaitTime");
								WSAverageStatistic average = (WSAverageStatistic)stats;
								double msgWaitTimeInDurableSubscribe = stats==null ? -5 : average.getCount();
								stats = ws[0].getStatistic("DurableSubscriptionStats.LocalOldestPublicationAge");
								average = (WSAverageStatistic)stats;
								double oldestMsgInDurableSubscribe = stats==null ? -5 : average.getMax();
								printwriter.println(busName+"/"+topicName+":"+availMsgsInDurableSubscribe+","+unAvailMsgsInDurableSubscribe+","+msgWaitTimeInDurableSubscribe+","+oldestMsgInDurableSubscribe);
							}
						}
					}

				}/***  SIB Messsaging Engine  **/
				else if("SIBMessagingEngine".equalsIgnoreCase(module)){
					// Lists every messaging engine MBean and invokes its no-argument "state"
					// operation, printing name:state. The loop sits inside one try, so one failing
					// engine stops the rest and adds an error line to the response.
					ObjectName queryName = new ObjectName("WebSphere:type=SIBMessagingEngine,*");
					Set objectNames = client.queryNames(queryName, null);
					Object[] params = new Object[]{};
					String[] signature = new String[]{};
					try{
						for(Iterator i = objectNames.iterator(); i.hasNext();){
							ObjectName obj = (ObjectName)i.next();
							String messagingEngineName = obj.getKeyProperty("name");
							String messagingEngineState = (String)client.invoke(obj, "state", params, signature);
							printwriter.println(messagingEngineName+":"+messagingEngineState);
						}
					}catch(Exception e){
						e.printStackTrace();
						printwriter.println("<br>SIBMsgEngine  entered in exception block ==>" + e);
					}

				}/***  Activation Spec  **/
				else if("ActiveSpec".equalsIgnoreCase(module)){
					// For each message endpoint MBean, prints name:ActivationSpec$status using the
					// MBean's key properties.
					ObjectName queryName = new ObjectName("WebSphere:type=J2CMessageEndpoint,*");
					Set objectNames = client.queryNames(queryName, null);
					Object[] params = new Object[]{};
					String[] signature = new String[]{};
					try{
						for(Iterator i = objectNames.iterator(); i.hasNext();){
							ObjectName obj = (ObjectName)i.next();
							String name = obj.getKeyProperty("name");
							String activationSpec = obj.getKeyProperty("ActivationSpec");
							int status = -1;
							try {
								// The returned Integer is unboxed into an int. If the call throws,
								// or returns null and unboxing throws, the inner catch leaves
								// status at -1, and the line is still printed with that value.
								status = (Integer)client.invoke(obj, "getStatus", params, signature);
							} catch (Exception e) {
								e.printStackTrace();
								printwriter.println("<br>eG Monitoring ActivationSpec  error while collect getStatus method ==>" + e);
							}
							printwriter.println(name+":"+activationSpec+"$"+status);
						}
					}catch(Exception e){
						e.printStackTrace();
						printwriter.println("<br>eG Monitoring ActivationSpec  entered in exception block ==>" + e);
					}

				}else if("StatusCache".equalsIgnoreCase(module)){
					// Invokes dumpCache on each StatusCache MBean and prints the returned text
					// followed by <BR>; unlike the other MBean branches, an exception here is
					// written only to the response.
					ObjectName queryName = new ObjectName("WebSphere:*,type=StatusCache");
					Set objectNames = client.queryNames(queryName, null);
					Object[] params = new Object[]{};
					String[] signature = new String[]{};
					try{
						for(Iterator i = objectNames.iterator(); i.hasNext();){
							ObjectName obj = (ObjectName)i.next();
							String dumpCache = (String)client.invoke(obj, "dumpCache", params, signature);
							printwriter.println(dumpCache+"<BR>");
						}
					}catch(Exception e){
						printwriter.println("<br>eG Monitoring StatusCache  entered in exception block ==>" + e);
					}
				}
				client = null;
			}

		} catch (Exception exception) {
			// Any exception a branch does not handle ends up here, and its stack trace is written
			// into the response body instead of data lines.
			exception.printStackTrace(printwriter);
		}
		// Reached after every path except the early returns for a null module and for failed SIB
		// lookups.
		printwriter.close();
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each request thread gets its own instance, created
	 * on first use from EG_TIME_FORMAT.
	 */
	private static final ThreadLocal<SimpleDateFormat> MY_SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat(EG_TIME_FORMAT));

	/**
	 * Returns userMessage with a "[StackTrace]" prefix followed by the full stack trace, captured
	 * through a StringWriter. If capturing fails, it falls back to the exception's toString. The
	 * caller decides where the text goes, usually printOut.
	 */
	public String printOutStackTrace(String userMessage,Exception ex){
		String msg = "[StackTrace] :" +userMessage +" :";
		String execptionMessage = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			execptionMessage = sw.toString();
			pw.close();
		} catch (Exception e) {
			execptionMessage = ex.toString();
		}
		msg = msg + execptionMessage;
		return msg;
	}
	
	/**
	 * Builds one timestamped debug line with a <BR> prefix. When serverDebug is "true", in any
	 * case, the line goes to standard output and to the response. When only browserDebug is
	 * "true", it goes to the response alone. Any other values, including null or empty strings,
	 * suppress it completely.
	 */
	public void printOut( String msg, PrintWriter printwriter, String serverDebug, String browserDebug){
		// MY_SDF.get() returns this thread's own formatter, so concurrent requests never share
		// formatter state.
		String log = "<BR> >> [ "+MY_SDF.get().format(new Date())+" ] :"+"[ DEBUG ] : [eG : WebSphere zenrero ear] : >> "+msg;
		if (serverDebug != null && serverDebug.length() != 0 && serverDebug.equalsIgnoreCase("true")) {
			System.out.println(log);
		}
		if((browserDebug != null && browserDebug.length() != 0 && browserDebug.equalsIgnoreCase("true"))
			|| (serverDebug != null && serverDebug.length() != 0 && serverDebug.equalsIgnoreCase("true"))){
			printwriter.println(log);
		}
	}

}
