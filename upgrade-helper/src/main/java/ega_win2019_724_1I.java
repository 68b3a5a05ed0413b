/*
 * Prepares and finishes an upgrade of a Windows agent installation rooted at the folder given to
 * the constructor. filePreProcessing and filePostProcessing each act on one packaged file path,
 * taken relative to the install folder. The first copies the current agent jar aside, reworks
 * permissions on one properties file and kills helper executables. The second expands packed .gz
 * jars with unpack200 and merges the new agent jar with the saved copy, so entries found only in
 * the old jar survive. postInstallProcessing then patches batch and property files line by line
 * through readFile and store, copies 32- or 64-bit binaries chosen from the bundled JRE's version
 * banner, rebuilds the jar manifest and records the upgrade in eg_counter.ini. Each step reports
 * to autoupgrade.log, and failures are generally caught and logged rather than thrown.
 */
import com.eg.EgDateInfo;
import com.eg.IniFile;
import com.eg.EgInstallInfo;
import com.zenrero.util.EgUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * State is limited to a few path strings fixed by the constructor and flags set at declaration.
 * Every other path is rebuilt on each call, so one instance can serve every per-file callback and
 * the final pass without any reset.
 */
public class ega_win2019_724_1I implements UpgradeHelper
{
       private boolean languageSupport=false;
       /**
        * Chooses the merge rule in updateEgAgentJar. When true, only *_ex.class entries of the old
        * jar are carried over; when false, every old entry whose name is absent from the new jar
        * is carried over.
        */
       private boolean isItAFullPackage=false;
       private String  langIniFile=null;
	     /**
	      * Holds the agent\config\ folder with a trailing separator. eg_lang.ini in
	      * replaceLangFile and eg_counter.ini in the counter load and store methods are resolved
	      * against it.
	      */
	     private String egAgentLangPtr = null;
       private String egInstallDir = null;
       /**
        * Full path of agent\logs\autoupgrade.log, used by writeToAgentAutoUpgradeLog and renamed
        * to a .1 file once it reaches one million bytes.
        */
       private String egAgentAutoUpgradeOut=null;
     /**
      * Read from the running JVM, so it is a backslash on Windows; many paths below still mix it
      * with literal "/" and "\\" separators.
      */
     public static final String fileSeparator = System.getProperty("file.separator");     
	     // constructor
  	public ega_win2019_724_1I(String anEGInstallDir) { 
         egInstallDir = anEGInstallDir;
         egAgentAutoUpgradeOut=egInstallDir+"agent"+fileSeparator+"logs"+fileSeparator+"autoupgrade.log";
         egAgentLangPtr=egInstallDir+"agent"+fileSeparator+"config"+fileSeparator;
     }
 	/**
 	 * Does nothing; all per-file preparation happens in filePreProcessing.
 	 */
 	public void preInstallProcessing() {

 	}
	/**
	 * Decides from the file's simple name alone what must happen before that file is overwritten:
	 * an ownership and ACL rework for the logback properties file, two backups for the agent jar,
	 * or killing a helper executable so its image can be replaced.
	 */
	public void filePreProcessing(String filename)
	{
		
		// The File object only strips the folders off the relative name: "lib\eg_agent.jar" and
		// "other\eg_agent.jar" both give "eg_agent.jar" and trigger the same handling.
		File fl = new File( egInstallDir + filename);
		String fileName = fl.getName();
	
		if(fileName.equals("eg_logback.properties"))
		{
			// takeown /A makes the Administrators group the owner instead of the running account;
			// owning the file first lets the following icacls rewrite its ACL. Output lines are
			// collected and discarded.
			getCommandOutputLines("cmd.exe /c takeown /F "+egInstallDir+"\\lib\\eg_logback.properties /A ");
    
     	// /inheritance:d turns the inherited entries into explicit ones before the grants, and
     	// each /grant gives full control (F) to the SID written after its asterisk; the SIDs are
     	// used exactly as written.
     	getCommandOutputLines("icacls "+egInstallDir+"\\lib\\eg_logback.properties /inheritance:d /grant \"*S-1-3-0\":(F) /grant \"*S-1-5-32-544\":(F) /grant \"*S-1-5-11\":(F) /grant \"*S-1-5-18\":(F) /grant \"*S-1-5-32-545\":(F)");
    		
    }

		
		// Both the plain and the packed jar name trigger the backups. eg_agent_old.jar must exist
		// before filePostProcessing reaches updateEgAgentJar, which returns false without it. The
		// return values are ignored here, so a failure only shows in the log.
		if( fileName.equals("eg_agent.jar") ||
		    fileName.equals("eg_agent.jar.gz") ){
      saveExistingAgentJar();
      saveExistingAgentJarVersion();
    }
    // Matching uses String.equals, so the names are case-sensitive; each match is killed by image
    // name together with its child processes before the new copy is written.
    if (fileName.equals("BrowserUtil.exe") ||
		    fileName.equals("AppLaunch.exe") ||
		    fileName.equals("CtxDirectorDynData.exe") ||
		    fileName.equals("CtxDirectorStaData.exe") ||
		    fileName.equals("InSessionHelper.exe") ||
		    fileName.equals("ProcessStarter.exe") ||
		    fileName.equals("AppPid.exe"))
    {
      killProcesses(fileName);
    }		
	}
	/**
	 * Runs after a packaged file has been written. For the agent jar, packed or not,
	 * lib\eg_agent.jar.gz is expanded and then merged with the saved eg_agent_old.jar. Any other
	 * .gz file is expanded beside itself with the suffix removed.
	 */
	public void filePostProcessing(String filename) 
	{
        File fl = new File( egInstallDir + filename);
        String fileName = fl.getName();
        if (fileName.equals("eg_agent.jar") ||
		        fileName.equals("eg_agent.jar.gz") ) {
           // Order is required: updateEgAgentJar reads the expanded lib\eg_agent.jar, and
           // extractPack waits for unpack200 to finish through executeCommand before returning.
           unpackAgentFile();
           updateEgAgentJar();
        } else if (fileName.endsWith(".gz")) {
           // Unpack the packed jar file
           unpackJarFiles(fl);
        }
    }
    
	 /**
	  * Copies lib\eg_agent.jar to lib\eg_agent_old.jar, the input that updateEgAgentJar later
	  * merges from. The shell copy in atomicFileCopy is tried first, with a stream copy as
	  * fallback. The method returns false only after both have failed, once two ERROR lines have
	  * been logged.
	  */
	 private boolean saveExistingAgentJar()
	 {
			String fileName = egInstallDir+"lib"+fileSeparator+"eg_agent.jar";
      	String renamedFile=egInstallDir+"lib"+fileSeparator+"eg_agent_old.jar";
      if (atomicFileCopy(egInstallDir+"lib"+fileSeparator+"eg_agent.jar",
                egInstallDir+"lib"+fileSeparator+"eg_agent_old.jar")) {
         return true;
      }

      FileInputStream fis = null;
      FileOutputStream fos = null;
      int ch;
      try {
	    	  // Opening the source before deleting the target means a missing eg_agent.jar fails
	    	  // here, leaving any earlier eg_agent_old.jar untouched.
	    	  fis = new FileInputStream(fileName);
         // Delete the target file, if it already exists
         File theNewFile = new File(renamedFile);
         try { 
            if (theNewFile.exists())
               theNewFile.delete();
         } catch (Exception e) {
	           System.out.println (e.toString());
         }
         fos = new FileOutputStream(renamedFile);
         // Copies one byte per read until read returns -1 at end of stream. Both streams are
         // closed explicitly on success; on failure they are closed again in the catch block, with
         // errors from those closes ignored.
         while ((ch = fis.read()) != -1)
            fos.write(ch);
         fos.close();
		   	fis.close();
         return true;
      } catch (Exception e) {
 	    	e.printStackTrace();
         // Close the input and out streams
			   try {
				    if (fos!=null) fos.close();
				    if (fis!=null) fis.close();
			   }catch (Exception et) {
				    // ignore
			   }
      }
			writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :saveExistingAgentJar()",
				                  "      Could not rename the existing eg_agent.jar");
      writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :saveExistingAgentJar()",
                          "All IC tests will be lost ");
      return false;
  }

  /**
   * Uses the same two-stage copy as saveExistingAgentJar, but the target is
   * lib\eg_agent_ega_win2019_724_1I, a name with no extension. Nothing in this class reads this
   * copy back or deletes it.
   */
  private boolean saveExistingAgentJarVersion()
  {
    String fileName = egInstallDir+"lib"+fileSeparator+"eg_agent.jar";
    String renamedFile = egInstallDir+"lib"+fileSeparator+
     "eg_agent_ega_win2019_724_1I";
      if (atomicFileCopy(egInstallDir+"lib"+fileSeparator+"eg_agent.jar",
                egInstallDir+"lib"+fileSeparator+
                     "eg_agent_ega_win2019_724_1I")) {
      return true;
    }

    FileInputStream fis = null;
    FileOutputStream fos = null;
    int ch;
    try {
      fis = new FileInputStream(fileName);
      // Delete the target file, if it already exists
      File theNewFile = new File(renamedFile);
      try {
        if (theNewFile.exists())
          theNewFile.delete();
      } catch (Exception e) {
        System.out.println (e.toString());
      }
      fos = new FileOutputStream(renamedFile);
      while ((ch = fis.read()) != -1)
        fos.write(ch);
      fos.close();
      fis.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      // Close the input and out streams
      try {
        if (fos!=null) fos.close();
        if (fis!=null) fis.close();
      }catch (Exception et) {
        // ignore
      }
    }
    writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :saveExistingAgentJarVersion()",
                  "      Could not rename the existing eg_agent.jar");
    writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :saveExistingAgentJarVersion()",
                          "All IC tests will be lost ");
      return false;
 	}	
	   
	
	/**
	 * Renames aFileName to aFileName.old. Any existing .old file is deleted first, because
	 * File.renameTo on Windows fails when the target exists. On failure two ERROR lines ask for a
	 * manual update, and the original file stays where it was.
	 */
	private void backupTheFile( final String aFileName ) {
										    
			File toBeRenamed = new File(aFileName+".old");
			File fileToRename = new File(aFileName);
			File renamedFile = new File(aFileName+".old");
			if (toBeRenamed.exists())
			 toBeRenamed.delete();
			if (fileToRename.renameTo(renamedFile))  
					writeToAgentAutoUpgradeLog("", "", "Has been renamed to " + renamedFile.toString());
		  else {
					writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :backupTheFile()",
					                           "Could not rename existing " +
					                           fileToRename);
							 writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :backupTheFile()",
					                           "Please manually update the file "+
					                           fileToRename);
			}
	
  }	    
	/**
	 * Appends one line per call to autoupgrade.log. It is synchronized so that concurrent calls on
	 * this instance do not interleave the size check, the rename and the write. If the file cannot
	 * be opened, a notice goes to stderr and the message is dropped.
	 */
	private synchronized void writeToAgentAutoUpgradeLog( String msgCode, String fileName, String msg) {
        PrintWriter fos;
        EgDateInfo t = new EgDateInfo();
        String stringDate = t.egetDate();
       
        File fileTorename = new File(egAgentAutoUpgradeOut);
        // Once the log reaches 1,000,000 bytes, EgInstallInfo.fileRename moves it to
        // autoupgrade.log.1, and the append below then starts a new file.
        if (fileTorename.exists() && (fileTorename.length()>= 1000000)) {
           com.eg.EgInstallInfo.fileRename(egAgentAutoUpgradeOut, egAgentAutoUpgradeOut+ ".1");
        }
        try {
            fos = new PrintWriter(new FileWriter(egAgentAutoUpgradeOut, true));
        } catch (Exception e) {
            System.err.println ("writeToAgentAutoUpgradeLog: Cannot open log file " );
            return;
        }
        // No separator goes between fileName and msg: the call ("ERROR", "X:y()", "failed") writes
        // the line "ERROR X:y()failed".
        fos.println( msgCode +" "+fileName+msg);
        fos.close();
	}
	
	/**
	 * Merges the saved eg_agent_old.jar into the freshly expanded eg_agent.jar through
	 * lib\eg_agent_tmp.jar. The old manifest is reused, and old entries are carried over by the
	 * isItAFullPackage rule. Every entry of the new jar is then appended, and the temp jar is
	 * copied over eg_agent.jar. eg_agent_old.jar is deleted before that final copy, so from then
	 * on the temp jar is the only merged copy. Returns true only when the final copy completes.
	 */
	private boolean updateEgAgentJar() {
    FileInputStream fis = null;
		String tempFile = egInstallDir+"lib"+fileSeparator+"eg_agent_tmp.jar";
		File newTempJar=null;
		try {
     newTempJar=new File(tempFile);
     // The empty temp file is created up front; the JarOutputStream below truncates and rewrites
     // it anyway.
     if (!newTempJar.exists())newTempJar.createNewFile();
     File oldJar = new File(egInstallDir+"lib"+fileSeparator+
                                                        "eg_agent_old.jar");
		 // Without the backup there is nothing to merge, so the method stops and eg_agent.jar
		 // stays exactly as unpacked.
		 if (!oldJar.exists()) {
      writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
       "  eg_agent_old.jar does not exist");
      return false;
     }
     Manifest manifest = null;
     JarFile jf = null;
			try
			{
				 // The manifest comes from the old jar, not the new one, so the merged jar keeps
				 // the previous manifest. If reading it fails, the error is logged, manifest stays
				 // null and the temp jar is written without one.
				 jf = new JarFile(new File(egInstallDir+"lib"+fileSeparator+"eg_agent_old.jar"));
				 manifest = jf.getManifest();
			}
			catch(Exception ex)
			{
				writeToAgentAutoUpgradeLog("ERROR", "AgentPackageInstaller:addICTestsToAgentJar()", ""+ex);ex.printStackTrace();
			}
			finally
			{
				try
            {
					if(jf!=null){jf.close();jf=null;}
            }
            catch (Exception ef)
            {
              // ignore this exception
            }				
			}
     // Store the eg_agent.jar entries in a hashtable
     JarInputStream jarInp = new JarInputStream(new FileInputStream(
                      egInstallDir+"lib"+fileSeparator+"eg_agent.jar"));
     JarEntry jarEnt;
     // Only the names matter: the table acts as a set for the membership test that decides which
     // old entries to keep.
     Hashtable currentJarEntries = new Hashtable();
     while ( (jarEnt=jarInp.getNextJarEntry()) != null) {
      String name = jarEnt.getName();
        currentJarEntries.put(name, name);
        jarInp.closeEntry();
     }
     jarInp.close();
     jarInp = new JarInputStream(new FileInputStream(
                      egInstallDir+"lib"+fileSeparator+"eg_agent_old.jar"));
     JarOutputStream jos = null;
     // A JarOutputStream built with a manifest writes META-INF/MANIFEST.MF itself as its first
     // entry. That is why the copy loop skips that name when manifest is non-null: a second entry
     // with the same name would raise a ZipException.
     if (manifest != null)
      jos = new JarOutputStream( new FileOutputStream(
               egInstallDir+"lib"+fileSeparator+"eg_agent_tmp.jar"), 
               manifest);
     else
      jos = new JarOutputStream( new FileOutputStream(
               egInstallDir+"lib"+fileSeparator+"eg_agent_tmp.jar"));
      
     int ch;
     while ( (jarEnt=jarInp.getNextJarEntry()) != null) {
        String name = jarEnt.getName();
        boolean out=false;
        if (isItAFullPackage) {
         if (name.endsWith("_ex.class"))
           // Only the _ex.class entries are carried over for a full package
          out=true;
        } else {
         if (currentJarEntries.get(name) == null) {
          // Entry missing from the new jar, copy it to the temp jar
          out=true;
         }
        }
        if (out) {
         // A new JarEntry carrying only the name is used, so size, CRC and compression are worked
         // out by the output stream rather than copied from the source entry.
         JarEntry jarEnt1 = new JarEntry(name);
         if (manifest!=null && 
          ((jarEnt1.getName()).equals("META-INF/MANIFEST.MF"))) {
          jarEnt1 = null;
          continue;
         }
         jos.putNextEntry(jarEnt1);
         // Entry data is streamed in 1024-byte chunks. On a JarInputStream, read returns -1 at the
         // end of the current entry, not at the end of the whole jar.
         byte[] buffer = new byte[1024];
         while ((ch = jarInp.read(buffer, 0, buffer.length)) != -1) {
             jos.write(buffer, 0, ch);
         }// while
         jarInp.closeEntry();
         jos.closeEntry();
        }// if
	     }// while
      jarInp.close();
      // Copy the latest eg_agent
      jarInp = new JarInputStream(new FileInputStream(egInstallDir+
                                        "lib"+fileSeparator+"eg_agent.jar"));
      JarEntry jarEnt1;
      // Every entry of the new jar is appended after the carried-over ones. Under the default rule
      // no carried-over name also occurs in the new jar, so these names do not collide with
      // earlier entries.
      while ( (jarEnt=jarInp.getNextJarEntry()) != null) {
          String name = jarEnt.getName();
        jarEnt1 = new JarEntry(name);
          jos.putNextEntry(jarEnt1);
         byte[] buffer = new byte[1024];
         while ((ch = jarInp.read(buffer, 0, buffer.length)) != -1) {
             jos.write(buffer, 0, ch);
         }// while
        jarInp.closeEntry();
        jos.closeEntry();
      }// while
      jarInp.close();
     jos.close();
    //  Delete eg_agent_old.jar
     writeToAgentAutoUpgradeLog( "", "",  "deleting eg_agent_old.jar file....."+oldJar.delete());
     // Then copy the new temp jar over the main jar
     FileOutputStream fos = null;
     int ch1;
	   try {
			  // eg_agent.jar is deleted, then the merged temp jar is copied over it one byte at a
			  // time. If another process holds the jar open, the open fails and control lands in
			  // the catch below.
			  fis = new FileInputStream(tempFile);
			  // Delete the target file, if it already exists
			  File theNewFile = new File(egInstallDir+"lib"+
                                         fileSeparator+"eg_agent.jar");
        try {
          if (theNewFile.exists())
            theNewFile.delete();
        } catch (Exception e) {
			    System.out.println (e.toString());
        }
			  fos = new FileOutputStream(egInstallDir+"lib"+fileSeparator+
                                                          "eg_agent.jar");
			  while ((ch1 = fis.read()) != -1)
				   fos.write(ch1);
			  fos.close();
			  fis.close();
			  // Delete the eg_agent_tmp.jar
			  if (newTempJar.exists())newTempJar.delete();
			  return true;
	   } catch (Exception e) {
        e.printStackTrace();
        // Close the input and out streams
			  try {
				    if (fos!=null) fos.close();
				    if (fis!=null) fis.close();
			  }catch (Exception et) {
				    // ignore
			  }
		}
    // Reached only when the final copy failed; the messages name the temp jar, which still holds
    // the merged content.
    writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                          "Could not rename existing "+
				                   newTempJar);
      writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                          "Please manually update the file "+
                          newTempJar);
      return false;
		} catch (InterruptedIOException ie) {
       writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                            ie.toString());
                  return false;
        } catch (FileNotFoundException fie) {
               writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                            fie.toString());
                   return false;
       } catch (IOException ioe) {
              writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                            ioe.toString());
                  return false;
        } catch (Exception e) {
              writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :updateEgAgentJar()",
                            e.toString());
                  return false;
        }
	}
	    
  /**
   * Returns the file's non-empty lines in order, decoded with the platform default charset. It
   * returns null only when the file does not exist, and an empty list on a read error. Because
   * blank lines are dropped, any file rewritten through readFile and store loses its blank lines.
   */
  public ArrayList readFile(String fileName){
        ArrayList retVal = new ArrayList();
        try{
        	File file = new File( fileName );
        	if( !file.exists() )
            return null;
        	InputStreamReader inStrm = new InputStreamReader(new FileInputStream(fileName));
            BufferedReader reader = new BufferedReader(inStrm);
            String str = reader.readLine();
            while(str != null){
              // Only zero-length lines are skipped; a line of spaces or tabs is kept.
              if (!str.equals("") && (str.length() > 0))
                  retVal.add(str);
                str = reader.readLine();
            }         
			if(reader !=null){
        		reader.close();
        		reader = null;
        	}
        	if(inStrm!=null){
        		inStrm.close();
        		inStrm = null;
        	}
         
        }catch(Exception e){
            e.printStackTrace();
            return new ArrayList();
        }
        return retVal;
    }   
   /**
    * Replaces the file with each string followed by the platform line separator, encoded as UTF-8.
    * A null or empty list returns false before the file is opened, so an empty result never
    * truncates an existing file. Any other failure is printed and returns false.
    */
   public boolean store(String filePath, ArrayList data ){

		try{
             	
              if( data == null || data.size() == 0 )
                  return false;
              // readFile decodes with the default charset while this writes UTF-8, so a batch file
              // holding non-ASCII characters can change encoding after one round trip.
              OutputStreamWriter outStrm = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
              BufferedWriter writer = new BufferedWriter(outStrm);
              if ( data.size() != 0 ) {
              	for ( int counter = 0; counter < data.size(); counter++ ) {
              		String tmp = (String)data.get(counter);       
              		writer.write( tmp, 0 , tmp.length() );
              		writer.newLine();
              	}
              }
              if(writer !=null){
              	writer.close();
              	writer = null;
              	}
        
  		}catch(Exception e){
  			e.printStackTrace();
  			return false;
            
  		}
  		return true;
   	}
    /**
     * Lists the process IDs of an executable by running lib\AppPid.vbs through cscript and keeping
     * the lines that match. Returns null when os.name is not recognized as Windows; otherwise it
     * returns a list of numeric strings, possibly empty. Matching ignores case because both the
     * name and each line are upper-cased.
     */
    public ArrayList getPid( String anExecutable ) {
        String s_OS = getOSName();
        s_OS=s_OS.toUpperCase();
        String s_exe=anExecutable.toUpperCase();
     				
				writeToAgentAutoUpgradeLog("Upgrade","getPid() ===> Return s_OS ===>",s_OS.toString());
				// An os.name starting with WINDOWS, or containing VISTA, 2008 or 2012, counts as
				// Windows; the same test is repeated for each line inside the loop.
				if (s_OS.startsWith("WINDOWS") || s_OS.indexOf("VISTA") >= 0 ||
			                s_OS.indexOf("2008") >= 0 || s_OS.indexOf("2012") >= 0){
			  	

      	// The folder comes from EgInstallInfo.getInstallDir() rather than egInstallDir, and only
      	// the script's standard output is collected.
      	ArrayList pidList = getCommandOutputLines ("cscript "+EgInstallInfo.getInstallDir() + "/lib/AppPid.vbs");
      	

      	writeToAgentAutoUpgradeLog("Upgrade","getPid() ===> Return pidVal ===>",pidList.toString());
		 if ( pidList == null)
    		return null;
      // parse each line 
    	int numLines = pidList.size();
    	int ind;
    	ArrayList pids = new ArrayList();
    	for (int i = 0; i < numLines; i++) {
    		   String str = (String)pidList.get(i);
    		  if (str == null) continue;
    		   str = str.trim();
           // check for executable name in string
           str = str.toUpperCase();
        	 // This is a substring test, so "JS.EXE" also matches a line containing "XJS.EXE".
        	 ind = str.indexOf(s_exe);
           if (ind < 0) {
         	  continue;
           }
           // check for OS type
           if (s_OS.startsWith("WINDOWS") || s_OS.indexOf("VISTA") >= 0 ||
       		        s_OS.indexOf("2008") >= 0 || s_OS.indexOf("2012") >= 0) {
         	  // ---parse the value --- //
             ind = str.lastIndexOf('~');
           // check index and its value
           if (ind <= 0)
           continue;          
           // check if it is a decimal number
           try {
               // The text after the last '~' is taken as the PID: a line such as
               // "JS.EXE~C:\APP~4321" yields "4321", which is kept only if Long.parseLong accepts
               // it. A '~' at position 0, or no '~' at all, skips the line.
               str = str.substring(ind + 1);
               str.trim();
               Long.parseLong(str);
               pids.add(str);
           } catch (Exception ex) {}
          }
        }//end of for 
    writeToAgentAutoUpgradeLog("Upgrade","getPid() ===> Return pidVal ===>",pids.toString());
        	return pids;
		    }
    return null;
	  }// end of getPid

    /**
     * Force-kills every process with this image name, together with its child processes, through
     * taskkill /f /t; a null or empty name does nothing. The result is not checked, so the PROCESS
     * KILLED line is logged whatever taskkill printed.
     */
    public void killProcesses(String exename) {
			if(exename == null || exename.length() == 0)
				return;
      writeToAgentAutoUpgradeLog("Upgrade","killProcesses() Going to kill ",exename);
    	  String cmd = "taskkill /im "+exename+" /f /t";
				try {
            getCommandOutputLines(cmd);
					} catch (Exception ex) {}
			  writeToAgentAutoUpgradeLog("Upgrade","killProcesses() PROCESS KILLED","");
    }

    /**
     * Kills each PID in the list with bin/processkill -p, skipping null or empty entries. A null
     * or empty list returns at once, which covers the null that getPid returns for a non-Windows
     * os.name.
     */
    public void killProcesses(ArrayList commandArgs) {
			if(commandArgs == null || commandArgs.size() < 1)
				return;
      writeToAgentAutoUpgradeLog("Upgrade","killProcesses() Going to kill ",commandArgs.toString());
			for (int i=0; i<commandArgs.size(); i++) {
			 	String procID = (String)(commandArgs.get(i));
        if (procID == null || procID.length() == 0)
			 	  continue;
			 	String cmd;
         cmd = EgInstallInfo.getInstallDir() + "/bin/processkill -p "+procID;
				 try {
            getCommandOutputLines(cmd);
					} catch (Exception ex) {}
			}
			writeToAgentAutoUpgradeLog("Upgrade","killProcesses() PROCESS KILLED","");
    }

  	public String getOSName() {
	  	return System.getProperty("os.name");
    }

      /**
       * Runs cmdLine and returns its standard output lines. It never returns null: if the command
       * cannot start or reading fails, the list is empty or partial. Runtime.exec(String) splits
       * the command on whitespace, so paths inside cmdLine must not contain spaces. Standard error
       * is not read, and end of output is taken as completion.
       */
      public ArrayList getCommandOutputLines(String cmdLine) {
        Runtime rt = null;
      	Process process = null;
      	BufferedReader br = null;
      	ArrayList al = new ArrayList();
      	try
      	{
            rt = Runtime.getRuntime();
            writeToAgentAutoUpgradeLog("", "","to execute the command "+cmdLine);
            process = rt.exec(cmdLine);
            br = new BufferedReader( new InputStreamReader(process.getInputStream()));
            String str;           
      		while ((str = br.readLine()) != null)
            {
        	    	   al.add(str);
      		}
            br.close();		
      	}
        catch (IOException ie) {
             writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :getCommandOutputLines()",ie.toString());
        } catch (Exception e) {
             writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I :getCommandOutputLines()",e.toString());
        } finally {
					try {
				  	
						if(br != null) br.close();
						if(rt != null) {rt = null;}
						if(process != null) {process = null;}
					} catch (Exception e) {}
	      }
	  	return al;
	}
    /**
     * Walks dirName recursively and overwrites each eg_btm.jar found with lib/apm/Java/eg_btm.jar
     * from this install. Files in folders whose path ends with "Java" are skipped, which keeps the
     * source from being copied onto itself. Returns true for a missing or empty folder. Otherwise
     * it returns the result of the last copy made at this level, or false if none was made,
     * because recursive results are not used.
     */
    public boolean updateBTMJar(String dirName) {
        File currentDir = new File(dirName);
        File[] listOfFiles = currentDir.listFiles();
        if (listOfFiles == null || listOfFiles.length == 0)
        	return true;
        boolean btmJarCopied = false; 
        //Start fetching files from selected directory one by one:
        for (int i = 0; i < listOfFiles.length; i++) {
            File sFile = listOfFiles[i];
            String tempPath = sFile.getName();
            if (tempPath == null || dirName == null)continue; 
            // Child paths are always joined with "/", so the walk behaves the same whether or not
            // dirName already ends with one.
            if(dirName.endsWith("/"))
            	tempPath = dirName + tempPath;
            else
            	tempPath = dirName + "/" + tempPath;
            File f = new File(tempPath);
            if(f.isDirectory())
            	updateBTMJar(tempPath);
            else if(f.isFile()) {
                if (!tempPath.endsWith("eg_btm.jar"))
                	continue;
                else if (dirName == null || dirName.endsWith("Java"))
                	continue;
                System.out.println("tempPath --->> " + tempPath);    
                // Copy the new btm jar over this one
                boolean btmRet = EgInstallInfo.atomicFileCopy(egInstallDir + 
                        "/lib/apm/Java/eg_btm.jar", tempPath);
                btmJarCopied = btmRet;
            }
        }//end for
        return btmJarCopied;
    }

    /**
     * Creates the folders the new package expects when they are missing:
     * bin\AutoCorrect\Windows2022, lib\apm\Java\auto-attach and conf, lib\apm\NodeJS\conf, and
     * Webhooks\lib and logs. mkdirs also creates missing parents, and each log line ends with its
     * true or false result.
     */
    private void create_Autocorrect_windows2022() {
        String autoCorrectDir = egInstallDir+"bin"+fileSeparator+"AutoCorrect"+fileSeparator+"Windows2022"+fileSeparator;
        if (!new File(autoCorrectDir).exists()) {
            boolean created = new File(egInstallDir+"bin"+fileSeparator+"AutoCorrect"+fileSeparator+"Windows2022"+fileSeparator).mkdirs();
            writeToAgentAutoUpgradeLog("", "", "AutoCorrect and Windows2022 folder structure is created"+created);
        }
        File autoAttachDir = new File(egInstallDir+"lib\\apm\\Java\\auto-attach");
        if (!autoAttachDir.exists()) {
            boolean created = autoAttachDir.mkdirs();
            writeToAgentAutoUpgradeLog("", "", "lib\\apm\\Java\\auto-attach folder structure is created"+created);
        }
        File javaConfDir = new File(egInstallDir+"lib\\apm\\Java\\conf");
        if (!javaConfDir.exists()) {
            boolean created = javaConfDir.mkdirs();
            writeToAgentAutoUpgradeLog("", "", "lib\\apm\\Java\\conf folder structure is created"+created);
        }
        File nodeConfDir = new File(egInstallDir+"lib\\apm\\NodeJS\\conf");
        if (!nodeConfDir.exists()) {
            boolean created = nodeConfDir.mkdirs();
            writeToAgentAutoUpgradeLog("", "", "lib\\apm\\Java\\conf folder structure is created"+created);
        }
        File webhooksLibDir = new File(egInstallDir+"Webhooks\\lib");
        if (!webhooksLibDir.exists()) {
            boolean created = webhooksLibDir.mkdirs();
            writeToAgentAutoUpgradeLog("", "", "Webhooks\\lib folder structure is created"+created);
        }
        File webhooksLogsDir = new File(egInstallDir+"Webhooks\\logs");
        if (!webhooksLogsDir.exists()) {
            boolean created = webhooksLogsDir.mkdirs();
            writeToAgentAutoUpgradeLog("", "", "Webhooks\\logs folder structure is created"+created);
        }
    }

	/**
	 * Runs the final pass once files are in place. A few steps depend on their order:
	 * arch-specific staging folders are copied before they are deleted, and manifest.txt is
	 * written before it is merged into eg_agent.jar. The aapack folder, which may hold unpack200,
	 * is removed near the end. The pass finishes by recording the package name and time in
	 * eg_counter.ini and deleting this helper's own class file.
	 */
	public void postInstallProcessing() {
    
		// RunAgent.bat is rewritten first, using the install folder and the version of the JVM
		// running this helper.
		updateRunAgent();
		    replaceLangFile();
            replaceTempFiles();
	        create_Autocorrect_windows2022();
            updateAgentPermission();
	        // Processes are found through the AppPid.vbs scan and then killed one PID at a time
	        // with processkill, rather than by image name as in filePreProcessing.
	        ArrayList list1 = getPid("ts_users.exe");
             writeToAgentAutoUpgradeLog("" ,"", "PID List"+list1.toString());
            killProcesses(list1);
            ArrayList list = getPid("jsn.exe");
             writeToAgentAutoUpgradeLog("" ,"", "PID List"+list.toString());
             killProcesses(list);
             updateCreateSnmpTrapd(); //To change batch file to point to err file currently it is pointing to same log point
             ArrayList list2 = getPid("js.exe");
             writeToAgentAutoUpgradeLog("" ,"", "PID List"+list2.toString());
             killProcesses(list2);
             updatePatchFiles();
            updateInstallDir(); //Point the ZENRERO_INSTALL_DIR setting of the profiler and Solace batch files at the install directory
            updateJconn4();
            updateNetFlowServiceBat();
        // getOSInfo reports the bitness of the bundled JRE, not of Windows, by reading its version
        // banner; any failure yields "32bit".
        String osInfo = getOSInfo();
       
         writeToAgentAutoUpgradeLog( "INFO" ,"OS is ", osInfo);
        // Staged lib, bin, NetFlow\bin and syslog\bin files for the detected bitness overwrite the
        // live folders. The staging folders for both bitnesses are deleted further down, whichever
        // set was used.
        if(osInfo != null && osInfo.equalsIgnoreCase("64bit") ){  
 
                     copyFiles(egInstallDir+fileSeparator+"lib"+fileSeparator+"64bit", egInstallDir+fileSeparator+"lib");
                     copyFiles(egInstallDir+fileSeparator+"bin"+fileSeparator+"64bit", egInstallDir+fileSeparator+"bin");
                     copyFiles(egInstallDir+fileSeparator+"NetFlow\\bin\\"+fileSeparator+"64bit", egInstallDir+fileSeparator+"NetFlow\\bin");
                     copyFiles(egInstallDir+fileSeparator+"syslog\\bin\\"+fileSeparator+"64bit", egInstallDir+fileSeparator+"syslog\\bin");
        }else {
                      copyFiles(egInstallDir+fileSeparator+"lib"+fileSeparator+"32bit", egInstallDir+fileSeparator+"lib");
                    copyFiles(egInstallDir+fileSeparator+"bin"+fileSeparator+"32bit", egInstallDir+fileSeparator+"bin");
                    copyFiles(egInstallDir+fileSeparator+"NetFlow\\bin\\"+fileSeparator+"32bit", egInstallDir+fileSeparator+"NetFlow\\bin");
                    copyFiles(egInstallDir+fileSeparator+"syslog\\bin\\"+fileSeparator+"32bit", egInstallDir+fileSeparator+"syslog\\bin");
        }
        
        	// When eg_agents.ini lists no logon-simulator test, the driver staged in
        	// lib\LatestChromeDriver replaces the one in lib and the staging folder is removed.
        	// When such a test is configured, the staged copy is left in place here.
        	boolean chk = copyLogonSimulatorFiles();
      	if (!chk) 
      	{ 
		     	String latestChromeDriver = egInstallDir+fileSeparator+"lib"+fileSeparator+"LatestChromeDriver";
   	     	copyFiles(latestChromeDriver, egInstallDir+fileSeparator+"lib");
		     	deleteDir(new File(latestChromeDriver)); 
		    	
        }
     	// Every staging folder is removed whatever the bitness, along with lib\TempUtil. deleteDir
     	// already treats a missing folder as success, so the exists checks only save a call.
     	String tempFileDirectory1 = egInstallDir+fileSeparator+"lib"+fileSeparator+"64bit";
         File tempDirectorytoDelete1 = new File(tempFileDirectory1);
         if(tempDirectorytoDelete1.exists())
             deleteDir(tempDirectorytoDelete1);
         
         String tempFileDirectory4 = egInstallDir+fileSeparator+"bin"+fileSeparator+"64bit";
         File tempDirectorytoDelete4 = new File(tempFileDirectory4);
         if(tempDirectorytoDelete4.exists())
             deleteDir(tempDirectorytoDelete4);
         
         
         String tempFileDirectory2 = egInstallDir+fileSeparator+"lib"+fileSeparator+"32bit";
         File tempDirectorytoDelete2 = new File(tempFileDirectory2);
         if(tempDirectorytoDelete2.exists())
             deleteDir(tempDirectorytoDelete2);
         
         String tempFileDirectory3 = egInstallDir+fileSeparator+"bin"+fileSeparator+"32bit";
         File tempDirectorytoDelete3 = new File(tempFileDirectory3);
         if(tempDirectorytoDelete3.exists())
             deleteDir(tempDirectorytoDelete3);

         String tempFileDirectory5 = egInstallDir+fileSeparator+"NetFlow\\bin\\"+fileSeparator+"32bit";
         File tempDirectorytoDelete5 = new File(tempFileDirectory5);
         if(tempDirectorytoDelete5.exists())
             deleteDir(tempDirectorytoDelete5);
         
         String tempFileDirectory6 = egInstallDir+fileSeparator+"NetFlow\\bin\\"+fileSeparator+"64bit";
         File tempDirectorytoDelete6 = new File(tempFileDirectory6);
         if(tempDirectorytoDelete6.exists())
             deleteDir(tempDirectorytoDelete6);

         String tempFileDirectory7 = egInstallDir+fileSeparator+"syslog\\bin\\"+fileSeparator+"32bit";
         File tempDirectorytoDelete7 = new File(tempFileDirectory7);
         if(tempDirectorytoDelete7.exists())
             deleteDir(tempDirectorytoDelete7);

         String tempFileDirectory8 = egInstallDir+fileSeparator+"syslog\\bin\\"+fileSeparator+"64bit";
         File tempDirectorytoDelete8 = new File(tempFileDirectory8);
         if(tempDirectorytoDelete8.exists())
             deleteDir(tempDirectorytoDelete8);
                  
         
         String tempFileDirectory9 = egInstallDir+fileSeparator+"lib"+fileSeparator+"TempUtil";
         File tempDirectorytoDelete9 = new File(tempFileDirectory9);
         if(tempDirectorytoDelete9.exists())
             deleteDir(tempDirectorytoDelete9);
       
       // If the registry check finds the .NET profiler disabled, the staged bin\LatestNetBTM files
       // are copied into bin at once. If it is enabled, the staging folder is kept for
       // update_Profiler.bat, which copies from it, and the log tells the user to run that script
       // later.
       boolean btmStatus = getBTMEnableStatus();
       String latestNetBTMDirectory="";
       if(!btmStatus){
           latestNetBTMDirectory = egInstallDir+fileSeparator+"bin"+fileSeparator+"LatestNetBTM";
           copyFiles(latestNetBTMDirectory, egInstallDir+fileSeparator+"bin");
           File tempLatestBTMDir = new File(latestNetBTMDirectory);
           if(tempLatestBTMDir.exists())
               deleteDir(tempLatestBTMDir);
       }
       else{
        createDotNetProfileUpdaterBatch();
		     writeToAgentAutoUpgradeLog("INFO", "", ".NET application-level transaction tracing has been enabled on your system. To upgrade the .NET profiler used to trace transactions on your .NET-based web site // web application, run the "+egInstallDir+"\\lib\\update_Profiler.bat"+" command on the Profiler host, after you stop the target  web site for regular maintenance.   ");
       }
   	// On this second check, lib\LatestChromeDriver has already been deleted when no test is
   	// configured, so its copyFiles finds no files and returns true. The new work here is copying
   	// from lib\Synthetic\LatestChromeDriver.
   	boolean chk1 = copyLogonSimulatorFiles();
      	if (!chk1) 
      	{ 
		     	String latestChromeDriver = egInstallDir+fileSeparator+"lib"+fileSeparator+"LatestChromeDriver";
   	     	copyFiles(latestChromeDriver, egInstallDir+fileSeparator+"lib");
		     	deleteDir(new File(latestChromeDriver)); 
		      String latestChromeDriver1 = egInstallDir+fileSeparator+"lib"+fileSeparator+"\\Synthetic\\LatestChromeDriver";
   	     	copyFiles(latestChromeDriver1, egInstallDir+fileSeparator+"lib\\Synthetic");
		     	deleteDir(new File(latestChromeDriver1)); 
        }  
        // updateManifest writes lib\manifest.txt. The commands below fold it into a working copy
        // of eg_agent.jar, copy the result back, and then copy it to eg_agentmon.jar.
        updateManifest();
		String command = "cmd.exe /c copy /y "+egInstallDir+"lib"+fileSeparator+"eg_agent.jar "+egInstallDir+"lib"+fileSeparator+"eg_agent_manifest.jar";
		executeCommand_debugFile(command);
		// jar -uvfm updates the working copy (u) with verbose output (v), names the jar file (f)
		// and merges the given manifest file (m), using the jar tool under the install's jre\bin.
		command = "cmd.exe /c "+egInstallDir+"/jre/bin/jar -uvfm  "+egInstallDir+"/lib/eg_agent_manifest.jar "+egInstallDir+"/lib/manifest.txt";
		executeCommand_debugFile(command);
		command = "cmd.exe /c copy /y "+egInstallDir+"lib"+fileSeparator+"eg_agent_manifest.jar "+egInstallDir+"lib"+fileSeparator+"eg_agent.jar";
		executeCommand_debugFile(command);
		// This copy runs through executeCommand1, which does not wait. The three earlier steps
		// used executeCommand_debugFile, which reads all of a command's output first.
		command = "cmd.exe /c copy /y "+egInstallDir+"lib"+fileSeparator+"eg_agent.jar "+egInstallDir+"lib"+fileSeparator+"eg_agentmon.jar";
		executeCommand1(command);
       
        // Removes three certificates from the trusted publisher store by the values given.
        // executeCommand1 starts each command without waiting for it.
        executeCommand1("cmd.exe /c Certutil.exe -delstore trustedpublisher 089a749eb82dc3ec27ea65eadbf83531 ");
		executeCommand1("cmd.exe /c Certutil.exe -delstore trustedpublisher 09b1c97f26faa783f4cb1cae6fc1d89a ");
		executeCommand1("cmd.exe /c Certutil.exe -delstore trustedpublisher 02e1184b10169ea0f7b14f03dc133352 ");	

        // UpdateVersion.vbs runs to the end of its output through getCommandOutputLines, and that
        // output is logged as one list; the script file itself is deleted near the end of this
        // method.
        writeToAgentAutoUpgradeLog("Upgrade","===> UpdateVersion.vbs===>",getCommandOutputLines("cscript "+com.eg.EgInstallInfo.getInstallDir()+"/lib/UpdateVersion.vbs" ).toString());			
        removeUnwantedFile();
        updateSyslogConfig();
        updateKillProcess();
        updateRemoveAgent();
        removeFile(egInstallDir+"/NetFlow/config/log4j.properties");
        // updatepatch.bat is launched in the background with the install folder as its argument.
        // This method carries on and can finish, deleting its own class file, while the batch is
        // still running.
        executeCommandWithOutWait("cmd.exe /c " +egInstallDir+"/bin/updatepatch.bat "+egInstallDir);
         String agentPermissionDirectory=egInstallDir+fileSeparator+"AgentPermission";
         File agentPermissionDirectoryToDelete=new File(agentPermissionDirectory);
        	if(agentPermissionDirectoryToDelete.exists())
    		   deleteDir(agentPermissionDirectoryToDelete);
		// Only three keys are set. Every other key already in eg_counter.ini is kept by the
		// load-then-store round trip, but comments in the file are not.
		Properties egCounterProperties = loadEgCounterIniFile();
		egCounterProperties.setProperty("LastUpgradedPackage", "ega_win2019_724_1I.zip");
		long d1 = new EgDateInfo().egetUTCDate(false);
	     egCounterProperties.setProperty("LastUpgradedTime", d1+"");
	     egCounterProperties.setProperty("traploglength", "1000000");
		 storeEgCounterIniFile(egCounterProperties);          
    // A file in the install folder named by this fixed string is deleted below, together with this
    // helper's class file, after the aapack folder has been removed.
    String helperChecksumFile = "6216EBE5DD5A1F5223F28DA4BA40462DEB0017CF6F7A639BC64DC71EEFFBC4C0";
             writeToAgentAutoUpgradeLog("","writeToAgentAutoUpgradeLog", "Going to delete the helper class");
    // No exists check is needed, because deleteDir returns true for a missing folder.
    String tempFileDirectory10 = egInstallDir+fileSeparator+"aapack";
    File tempDirectorytoDelete10 = new File(tempFileDirectory10);
    deleteDir(tempDirectorytoDelete10);
    String helperClassFilePath = egInstallDir+"/"+"ega_win2019_724_1I.class";
    String helperClassFilePath1 = egInstallDir+"/"+helperChecksumFile;
    
    File f = new File(helperClassFilePath);
    if (f.exists()) 
    f.delete();
    File f1 = new File(helperClassFilePath1);
    if (f1.exists())
    f1.delete();
     // Leftover node-monitor logs and the UpdateVersion.vbs script run above are removed; each
     // delete follows an exists check, and its result is ignored.
     String TempFile1 = egInstallDir+"/"+"agent/logs/node-monitor-install.log";
     String TempFile2 = egInstallDir+"/"+"agent/logs/node-monitor-setup.log";
     String TempFile3 = egInstallDir+"/"+"agent/logs/node-monitor-status.log";
     String TempFile4 = egInstallDir+"/"+"lib/UpdateVersion.vbs";
    File f2 = new File(TempFile1);
    if (f2.exists()) 
    f2.delete();
    File f3 = new File(TempFile2);
    if (f3.exists())
    f3.delete();
    File f4 = new File(TempFile3);
    if (f4.exists())
    f4.delete();
    File f5 = new File(TempFile4);
    if (f5.exists())
    f5.delete();
    writeToAgentAutoUpgradeLog("","writeToAgentAutoUpgradeLog", "Helper class deleted successfully");
    
  }
    /**
     * If manager\tomcat exists in the install folder, the staged lib\TempFile contents are
     * discarded; otherwise they are first copied over lib. The staging folder is deleted in both
     * cases, and any exception is swallowed without a log line.
     */
    private void replaceTempFiles()
     {
         

        try
        {
        	File managerDirectory=new File(egInstallDir+"/manager/tomcat");
        	if (managerDirectory.exists())
        	{
        		 String tempFileDirectory = egInstallDir+"/lib/TempFile";	
	         	 File tempDirectorytoDelete = new File(tempFileDirectory);
	         	 if(tempDirectorytoDelete.exists())
	             	deleteDir(tempDirectorytoDelete);	
        	}
        	else
        	{
	       	    String tempFileDirectory = egInstallDir + "/lib/TempFile";	
		       	copyFiles(tempFileDirectory,egInstallDir+"/lib");
		       	
		       	File tempDirectorytoDelete = new File(egInstallDir + "/lib/TempFile");
         		deleteDir(tempDirectorytoDelete);
        	} 
        	

        }
        catch(Exception e)
        {
        	
        }
	}
	
    /**
     * Rewrites lib\AgentPermission.bat so its paths use this install folder. When a manager folder
     * sits inside the install folder, it also drops one recursive inheritance-disabling icacls
     * line for the hard-coded default path. The file is touched only if it exists, and store
     * refuses an empty list, so an empty file stays as it is.
     */
    private void updateAgentPermission() {
		
		int isContainsAcl = 0;
		String tempInstallDir = egInstallDir;
		if (tempInstallDir.endsWith(fileSeparator))
			tempInstallDir = tempInstallDir.substring(0, tempInstallDir.length() - 1);
		String fileName = egInstallDir + "lib/AgentPermission.bat";
		// isContainsAcl becomes 1 when the install folder holds a manager subfolder; the trailing
		// separator is stripped first so that the joined path stays well formed.
		if (new File(tempInstallDir + "//manager//").exists())
			isContainsAcl = 1;
		File file = new File(fileName);
		if (file.exists()) {
			ArrayList batchLines = readFile(fileName);
			ArrayList deploymentConfigFile = new ArrayList();
			if (batchLines != null && batchLines.size() > 0) {
				String newManagerFolderName;
				newManagerFolderName = egInstallDir;
				if (egInstallDir != null && egInstallDir.endsWith("\\")) {
					newManagerFolderName = egInstallDir.substring(0, egInstallDir.length() - 1);
				}
				for (int i = 0; i < batchLines.size(); i++) {
					String teStr = (String) batchLines.get(i);
					if (teStr != null && teStr.length() > 0) {
						// That exact line, compared without regard to case, is omitted only when
						// the manager folder is present.
						if (isContainsAcl!=0 && (teStr.equalsIgnoreCase("icacls C:\\eGurkha /inheritance:d /T")))
							continue;
						// A line that already mentions egInstallDir is kept. Otherwise the text
						// around the first occurrence of the hard-coded default path is rejoined
						// with the install folder: for egInstallDir "D:\Agent\" the replacement is
						// "D:\Agent", so "<default>\lib" becomes "D:\Agent\lib".
						if(teStr.indexOf(egInstallDir)==-1) {
							String newLine=teStr.substring(0, teStr.indexOf("C:\\eGurkha"));
							String newLine2=teStr.substring(teStr.indexOf("C:\\eGurkha")+"C:\\eGurkha".length());
							teStr=newLine+newManagerFolderName+newLine2;
						}
						deploymentConfigFile.add(teStr);
					}
				}
			}
			writeToAgentAutoUpgradeLog("", "writeToAgentAutoUpgradeLog", deploymentConfigFile.toString());
			store(egInstallDir + "/lib/AgentPermission.bat", deploymentConfigFile);

		}

	}

  	/**
  	 * Writes lib\manifest.txt holding a single Class-Path header. It lists every .jar and .zip
  	 * under agent\lib as "../agent/lib/..." paths, which resolve relative to a jar stored in lib,
  	 * and ends with ngdbc.jar. Failures are printed and leave the file missing or partial, and the
  	 * writer is closed in finally.
  	 */
  	private void updateManifest(){
	     String OS_AGENT_FOLDER = "agent";
	     String OS_JAR_NAME = "eg_agent.jar";
	     String OS_HOME = egInstallDir;
	     String OS_HOMELIB_PATH = OS_HOME + "/lib/";
	     OutputStreamWriter amstrWriter=null;
			 try
			 {
				 // The accumulated string starts with a space and ends with "\r\n "; trim removes
				 // both, so the header value starts right after "Class-Path: ".
				 String classPath = buildClassPath("../" + OS_AGENT_FOLDER + "/lib/", OS_HOME + "/" + OS_AGENT_FOLDER + "/lib/", "").trim();
			    String dependencyAgentJar="../" + OS_AGENT_FOLDER + "/lib/ngdbc.jar";
			   try {
						amstrWriter = new OutputStreamWriter(new FileOutputStream(OS_HOMELIB_PATH + "manifest.txt"), "UTF-8");
						// Example: with a.jar at the top of agent\lib and b.zip in its sub folder,
						// the line is "Class-Path: ../agent/lib/a.jar\r\n  ../agent/lib/sub/b.zip
						// ../agent/lib/ngdbc.jar\r\n". Each entry after the first sits on a
						// continuation line that begins with a space, as the manifest format
						// requires.
						amstrWriter.write("Class-Path: " + classPath + " " + dependencyAgentJar+"\r\n");
				} 
				catch (Exception ex) {
			
						ex.printStackTrace();
	  			}
			 }
			 catch (Exception ex) {
				  ex.printStackTrace();
			 }
	 		 finally {//closing the resources.
       		try {
       			if(amstrWriter != null){
       			 amstrWriter.close();
       			}
       		} catch (Exception ef) {
       			// ignore
       		 }
	   	 }
   	}
   	/**
   	 * Appends one entry to classPath for each .jar or .zip file under libDirectory, matching the
   	 * extension without regard to case. It recurses into sub folders, extending both path and
   	 * libDirectory by the folder name and "/". A missing or empty folder returns classPath
   	 * unchanged. Entries follow listFiles order, which the platform does not guarantee.
   	 */
   	public String buildClassPath(String path, String libDirectory, String classPath)
  	{
    		File currentDir = new File(libDirectory);
    		File[] listOfFiles = currentDir.listFiles();
    		if(listOfFiles == null || listOfFiles.length <= 0){
   				return classPath;
    		}    
    				for (int i = 0; i < listOfFiles.length; i++) {
     				   String tempPath= path;
        				if (listOfFiles[i].isFile()) 
        				{
            				String comp = listOfFiles[i].getName();       
          				 	String filterString=comp;
           					 comp = comp.toLowerCase();
										
           	    			if (comp.endsWith(".jar") || comp.endsWith(".zip"))
           	    				{
           					if(path.endsWith("/"))
          						tempPath = tempPath + filterString;
          					else
          						tempPath = tempPath  + "/" + filterString;
          			 		// Each entry is written as a space, the path, then "\r\n ", so the
          			 		// next entry starts on a manifest continuation line.
          			 		classPath += " " + tempPath + "\r\n ";
          				}       
       			} 
       			else if(listOfFiles[i].isDirectory())
       			{
            
        	    	String comp = listOfFiles[i].getName();
        	    	 if(comp!=null)	
           		 		if(!comp.endsWith("/"))
           			 comp =comp+"/";
           	
  			  		classPath = buildClassPath(path+ comp, libDirectory + comp, classPath);
  		  		}
  			}
  				return classPath;
  	}

  	/**
  	 * Replaces every non-overlapping occurrence of pattern, scanning left to right. Null inputs or
  	 * an empty pattern return original as it is. For example, replacing "/" with a backslash in
  	 * "C:/a/b" gives "C:\a\b".
  	 */
  	public String replace(String original, String pattern, String replace) {
       if(original == null || pattern == null || pattern.length() == 0 || replace == null)
          return original;
       int found = original.indexOf(pattern);

       if (found > -1) {
              String sourceStr = original;
	      int startOfStr = 0;
          int indexOfStr  = sourceStr.indexOf(pattern, startOfStr);
          int lenOfTarget = pattern.length();

          // The capacity is only an estimate: the original length plus 16 times the per-match
          // growth, never less than the original length. For "a-b-c" with "-" replaced by "--" it
          // is 5 + 16 = 21; StringBuilder grows beyond that if needed.
          int byteDiff =  replace.length() - lenOfTarget;
          if(byteDiff < 0) byteDiff  = 0;
	   int sizeOfSB = byteDiff;
          sizeOfSB *= 16;// reserve room for growth
                    sizeOfSB+= original.length();

	      StringBuilder sb = new StringBuilder(sizeOfSB);

	  while(indexOfStr >= 0)
          {
                        // Appends the text between the previous match's end and this match, then
                        // the replacement; after the loop, the tail beyond the last match is
                        // added.
                        sb.append(original, startOfStr, indexOfStr).append(replace);
            startOfStr = indexOfStr + lenOfTarget;
            indexOfStr = sourceStr.indexOf(pattern, startOfStr);
          }
          sb.append(original, startOfStr, original.length());
        return sb.toString();
       } else {
         return original;
       }
 }
	

	/**
	 * Copies the contents of pathname1 into pathname2 recursively, creating sub folders as needed
	 * and overwriting files. A missing or empty source returns true. A failure on one file is
	 * logged and the copy continues, so true does not mean every file was copied; only an
	 * exception outside the per-file block returns false.
	 */
	public boolean copyFiles(final String pathname1, final String pathname2) {
    	try {
	    	final File pathFile = new File(pathname1);
	    	final File[] files = pathFile.listFiles();
	    	if (files == null || files.length <= 0)
		    	return true;
	    	for (int i = 0; i < files.length; i++) {
				writeToAgentAutoUpgradeLog("", "", "--------------------");
				if (files[i].isDirectory()) {
			    	// The target folder is created before recursing into it, and the recursive
			    	// result is not checked.
			    	createDirIfNeeded(pathname2 + fileSeparator  + files[i].getName());
			    	copyFiles(pathname1 + fileSeparator + files[i].getName() , pathname2 + fileSeparator  + files[i].getName());
				} 
				else {
			    	try {
						final File tempFile =new File( pathname2+ fileSeparator + files[i].getName());
						 writeToAgentAutoUpgradeLog("", "", pathname2+ fileSeparator + files[i].getName());
							if (!tempFile.exists())
								tempFile.createNewFile();
						
							// Copies in 1024-byte chunks, and the output stream truncates any
							// existing target first.
							BufferedOutputStream out =new BufferedOutputStream(new FileOutputStream(tempFile));
							BufferedInputStream in =new BufferedInputStream(new FileInputStream(pathname1+fileSeparator+files[i].getName()));
							  	byte[] data = new byte[1024];
							  	int    count;
							  	while ((count = in.read(data,0,data.length)) != -1)
								  out.write(data, 0, count);
					
							  	out.flush();
							  	out.close();
							  	in.close();
					
									writeToAgentAutoUpgradeLog("", "", pathname2+ fileSeparator + files[i].getName()+" has been copied");
					
						} 
						catch (Exception ef) {
						    
						    // getMessage can be null, in which case the log line ends with the
						    // text "null".
						    writeToAgentAutoUpgradeLog("Error", "", ef.getMessage());
						}
					}
		    	}
			    return true;
    		} 
    		catch (Exception e) {
		   		   writeToAgentAutoUpgradeLog("Error", "", e.getMessage());
	     		   return false;
    		}
		}
		
   	   /**
   	    * Returns "64bit" when the bundled JRE's version banner has a line that starts with "Java
   	    * HotSpot" or "OpenJDK" and contains "64-Bit". Otherwise it returns "32bit", including when
   	    * the command fails.
   	    */
   	   public String getOSInfo() {
  	 
		   Runtime r = null;
		   Process p = null;
		   BufferedReader in = null;
		   String line;
		   String s = "32bit";		
		   try {
		
			  r = Runtime.getRuntime();

			  p = r.exec("cmd.exe /c " + egInstallDir+ "/jre/bin/java -version");
			  // java -version prints its banner on standard error, so that stream is read instead
			  // of standard output.
			  in=new BufferedReader(new InputStreamReader(p.getErrorStream()));
			  
			  while ((line=in.readLine())!= null) {
		
				 // && binds tighter than ||, so this reads as (HotSpot and 64-Bit) or (OpenJDK and
				 // 64-Bit); a line such as "OpenJDK 64-Bit Server VM" matches.
				 if ((line.startsWith("Java HotSpot")) && (line.indexOf("64-Bit") > -1) || (line.startsWith("OpenJDK")) && (line.indexOf("64-Bit") > -1)) {
				
					s="64bit";                   
					break;
				 }
			  }
		   }
		   catch (Exception e) {
			  s = "32bit";
		   }
		   finally {
		    
				try {
					if(in != null ) in.close();
					if(p != null ) {p = null;}
					if(r != null ) {r = null;}	
				} catch (Exception e) {
		    
				}
		   }
			return s;
	}

	/**
	 * Returns true if the folder exists or was created along with its parents, and false only when
	 * mkdirs fails.
	 */
	public boolean createDirIfNeeded(String dirname) {
    	File testDir = new File(dirname);
	    if(!testDir.exists()){
			return testDir.mkdirs();
	    }
	    return true;
	}
	
	/**
	 * Deletes a file or folder tree, depth first; a null or missing path counts as success. It
	 * stops at the first child that cannot be deleted and returns false, leaving the rest of the
	 * tree in place.
	 */
	public boolean deleteDir(File dir) {
    	if (dir == null || !dir.exists())
	    	return true;
    	if (dir.isDirectory()) {
	    	String[] children = dir.list();
	    	for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				    return false;
	    	}
    	}
   		return dir.delete(); 
	}
/**
 * Starts the command without waiting for it or reading its output; only a failure to start is
 * logged as an error.
 */
private void executeCommand1(String command)
	{
		int exitValue=0;
		
		try
		{
			Runtime.getRuntime().exec(command);
			writeToAgentAutoUpgradeLog("INFO", "command  ", command);
			writeToAgentAutoUpgradeLog("INFO", "exit value ", String.valueOf(exitValue));
			
			if(exitValue != 0)
			{
				writeToAgentAutoUpgradeLog("" , "","Unable to execute the command "+command);
				return;
			}
			
		 }
		catch(IOException ioe)
		{
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:executeCommand1()", ioe.toString());
			return;
		}
		catch(Exception e)
		{
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:executeCommand1()", e.toString());
			return;
		}
	}
  /**
   * Runs lib\ReadRegister.vbs and returns true only when its output holds both a COR_PROFILER line
   * with one fixed value and COR_ENABLE_PROFILING=1. Each is matched as a whole line after
   * trimming, ignoring case. Any exception yields false.
   */
  public boolean getBTMEnableStatus(){
		boolean status=false;
		try
		{
            writeToAgentAutoUpgradeLog("Upgrade","getBTMEnableStatus===>","");			
			ArrayList al=getCommandOutputLines("cscript " +com.eg.EgInstallInfo.getInstallDir()+"/lib/ReadRegister.vbs" );
      		writeToAgentAutoUpgradeLog("Upgrade","getPid() ===> Return pidVal ===>",al.toString());
			 if ( al == null)
    		return false;
      // parse each line 
    	int numLines = al.size();
    	boolean isCorProfilerPresent=false,isCorProfilerProfiingEnabled = false;
    	for (int i = 0; i < numLines; i++) {
    		String str = (String)al.get(i);
    		  if (str == null) continue;
    		   str = str.trim();
				
			  if (str.equalsIgnoreCase("COR_PROFILER={947734AF-7AE7-41DD-BAE5-5EA8E4AE89BB}"))
				  isCorProfilerPresent=true;
			  if (str.equalsIgnoreCase("COR_ENABLE_PROFILING=1"))
				  isCorProfilerProfiingEnabled=true;
        }
        if(isCorProfilerProfiingEnabled && isCorProfilerPresent)
			return true;
		}catch(Exception e)
		{
              e.printStackTrace();
		}
		return status;
	}
	
	public void createDotNetProfileUpdaterBatch(){
		
        try{
            String updaterBatchFileName=egInstallDir+"\\lib\\update_Profiler.bat";
           
			File updaterBatchFile = new File(updaterBatchFileName);
            if(!updaterBatchFile.exists())
			{
				ArrayList  deploymentConfigFile= new ArrayList ();
				deploymentConfigFile.add("@set ZENRERO_INSTALL_DIR="+egInstallDir);
				deploymentConfigFile.add("");
				deploymentConfigFile.add("@echo off");
                deploymentConfigFile.add("SETLOCAL");
				// set /P stores the reply in CH. Only an answer of No, matched without regard to
				// case through /I, jumps to :End; any other reply carries on.
				deploymentConfigFile.add("set /P CH=[Have you stopped the target web site? Do you wish to proceed further? (Yes/No) ] ?");
                deploymentConfigFile.add("if /I \"%CH%\"==\"No\" goto End");
				deploymentConfigFile.add("call uninstall_Profiler.bat ");
				deploymentConfigFile.add("copy "+egInstallDir+"bin\\LatestNetBTM\\*.bat "+egInstallDir+"lib\\ /Y");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\LatestNetBTM\\*.bat  /Q");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\eGCLRMonitor_x64.dll /Q");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\eGCLRMonitor_x86.dll /q");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\eGHelperAssembly_x64.dll /Q");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\eGHelperAssembly_x86.dll /q");
				deploymentConfigFile.add("del "+egInstallDir+"bin\\eGHelperAssembly.dll /q");                
				deploymentConfigFile.add("del "+egInstallDir+"bin\\LogManager_x64.dll /Q");
                deploymentConfigFile.add("del "+egInstallDir+"bin\\LogManager_x86.dll /Q");
                deploymentConfigFile.add("xcopy "+egInstallDir+"bin\\LatestNetBTM\\*.* "+egInstallDir+"\\bin\\ /S /Y");
                deploymentConfigFile.add("call SetupDotNetProfiler.bat ");
                deploymentConfigFile.add(":End  ");
                deploymentConfigFile.add("echo.");
				deploymentConfigFile.add("@pause");
				deploymentConfigFile.add("ENDLOCAL");

				store(egInstallDir + "\\lib\\update_Profiler.bat", deploymentConfigFile);
				
			}
		}catch(Exception e)
		{
             e.printStackTrace();
		}
	}
	/**
	 * Returns true as soon as a line of eg_agents.ini starts with one of six test-name prefixes
	 * followed by a colon. Returns false when no line does, when the file is missing, or when
	 * reading fails.
	 */
	public boolean copyLogonSimulatorFiles(){
		boolean status=false;
		try{
			String configFileName=egInstallDir+"agent\\config\\eg_agents.ini";
			ArrayList agentData = readFile(configFileName);
			if (agentData != null && (agentData.size())>0){
				for (int i = 0; i < agentData.size(); i++) {
					String tstr = (String)agentData.get(i);
					if (tstr != null) {
						if(tstr.startsWith("CtxXcXALogonSimTest:") ||
								tstr.startsWith("HrznLogonSimTest:") ||
								tstr.startsWith("AWSLogonSimTest:") ||		 
								tstr.startsWith("XchgLogonSimTest:") ||
								tstr.startsWith("GenericLogonSimTest:") ||
								tstr.startsWith("HrznWLogonSimTest:"))
						return true;
						}
				}	
			}
		}catch(Exception ex){}
		return status;
	}
	/**
	 * Rewrites lib\RunAgent.bat for the current package. It adds jconn4.jar to the classpath line,
	 * inserts missing JVM options after -Xrs on the EgMainAgent line, removes
	 * -XX:+UseAdaptiveGCBoundary, and switches the bundled java command to java.exe. Every line is
	 * written back even when nothing changed. A missing or empty file is left alone, because store
	 * is only called inside the size check.
	 */
	public void updateRunAgent(){
		String fileName = egInstallDir+"\\lib\\RunAgent.bat";
		ArrayList batchLines = readFile(fileName);
		ArrayList deploymentConfigFile = new ArrayList();
        String compareJavaVerFlag= "11.0";
        // This is a string comparison against "11.0", using the JVM that runs this helper.
        // "17.0.2" gives true because '7' follows '1'; "1.8.0_292" gives false because '.' sorts
        // before '1'.
        boolean isGreaterJAVA_VER = System.getProperty("java.version").compareTo(compareJavaVerFlag) > -1;
       
		String newManagerFolderName ;
		 newManagerFolderName = egInstallDir;
		 // The folder without its trailing backslash is what gets spliced into lines: "D:\Agent\"
		 // becomes "D:\Agent".
		 if(egInstallDir != null && egInstallDir.endsWith("\\")) {
		   newManagerFolderName = egInstallDir.substring(0,egInstallDir.length()-1);	
		 }
		boolean isLineChanged =false;
		if( (batchLines != null) && (batchLines.size() > 0) ){
		for(int i=0;i<batchLines.size();i++){
			String str = (String) batchLines.get(i);
      		// Only a classpath line that has "jconn2d.jar;" and lacks "jconn4d.jar" gets the
      		// insertion, placed right after "jconn2d.jar;". For example, "...jconn2d.jar;x.jar"
      		// becomes "...jconn2d.jar;D:\Agent\lib\jconn4.jar;x.jar".
      		if(str!=null &&  str.startsWith("set classpath=") && str.indexOf("jconn4d.jar")==-1 && str.indexOf("jconn2d.jar;")>-1){
     		String newLine=str.substring(0,str.indexOf("jconn2d.jar;")+"jconn2d.jar;".length());
			String newLine2=str.substring(str.indexOf("jconn2d.jar;")+"jconn2d.jar;".length());
			str=newLine+newManagerFolderName+"\\lib\\jconn4.jar;"+newLine2;
			isLineChanged=true;
      		}
			if(str!=null && str.indexOf("EgMainAgent")>-1){
        // Each insertion goes directly after -Xrs and is skipped when its option is already
        // present. Since each one lands right after -Xrs, later insertions end up before earlier
        // ones: "-Xrs -cp" becomes "-Xrs -Xss2m  -cp", and then "-Xrs -Dhttp.keepAlive=false
        // -Xss2m  -cp".
        if( str.indexOf("-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash") == -1 && isGreaterJAVA_VER &&
				 str.indexOf("-Xrs")>-1){
            String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
            String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
            str=newLine+" -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash "+newLine2;
				}
				// When the jdk.management add-opens option is present without the java.lang one,
				// the java.lang option is inserted after it. The cut point lies one character
				// beyond the searched text, just past the space that follows it.
				if(isGreaterJAVA_VER && str.indexOf("--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED")>-1 &&
                    str.indexOf("--add-opens java.base/java.lang=ALL-UNNAMED") ==-1 && isGreaterJAVA_VER){
						String newLine=str.substring(0,str.indexOf("--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED")+"--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED ".length());
						String newLine2=str.substring(str.indexOf("--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED")+"--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED ".length());
						str=newLine+" --add-opens java.base/java.lang=ALL-UNNAMED "+newLine2;
                }else{
					// Otherwise, when -Xrs is present and the java.lang option is missing, both
					// add-opens options are inserted together after -Xrs.
					if(str.indexOf("-Xrs")>-1 && str.indexOf("--add-opens java.base/java.lang=ALL-UNNAMED") ==-1 && isGreaterJAVA_VER){
					String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
					String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
					str=newLine+" --add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED "+newLine2;
                    }
                }
                if(str.indexOf("-Xrs")>-1 && str.indexOf("-Xss2m") == -1){
                    String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
					String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
					str=newLine+" -Xss2m "+newLine2;
                }
				if(str.indexOf("-Xrs")>-1 && str.indexOf("-Dhttp.keepAlive=false")==-1){
                    String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
					String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
					str=newLine+" -Dhttp.keepAlive=false "+newLine2;
                }
        if(str.indexOf("-Xrs")>-1 && str.indexOf("-Djdk.http.auth.tunneling.disabledSchemes=")==-1){
                    String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
					String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
					str=newLine+" -Djdk.http.auth.tunneling.disabledSchemes= "+newLine2;
                }
        if(str.indexOf("-Xrs")>-1 && str.indexOf("-Doracle.jdbc.timezoneAsRegion=false")==-1){
                    String newLine=str.substring(0,str.indexOf("-Xrs")+"-Xrs".length());
					String newLine2=str.substring(str.indexOf("-Xrs")+"-Xrs".length());
					str=newLine+" -Doracle.jdbc.timezoneAsRegion=false "+newLine2;
        }
        // Every occurrence is replaced by a space rather than removed, so the neighbouring options
        // stay separated.
        if(str.indexOf("-Xrs")>-1 && str.indexOf("-XX:+UseAdaptiveGCBoundary")>-1){

  				  str = str.replace("-XX:+UseAdaptiveGCBoundary"," ");

        }
			}
			// The bundled java path followed by a space is switched to java.exe, matching "JRE"
			// case-sensitively. The line is rebuilt from newManagerFolderName, so
			// "D:\Agent\JRE\bin\java -Xrs X" becomes "D:\Agent\JRE\bin\java.exe -Xrs X", and any
			// text before that path is not kept.
			if(str!=null && str.indexOf(newManagerFolderName+"\\JRE\\bin\\java ")>-1){
				
				int length=(newManagerFolderName+"\\JRE\\bin\\java ").length();
        String restCMDline=str.substring(str.indexOf(newManagerFolderName+"\\JRE\\bin\\java ")+length);
				System.out.println("strLine _________ "+restCMDline);
			   str=newManagerFolderName+"\\JRE\\bin\\java.exe "+restCMDline;
         isLineChanged=true;
			}
		deploymentConfigFile.add(str);
	    }
		store(egInstallDir + "\\lib\\RunAgent.bat", deploymentConfigFile);
	 }
  }
	/**
	 * Runs a command, logs each line of its standard output, then checks the exit code. Reading to
	 * the end of standard output normally lasts until the process ends. If the process is still
	 * running, exitValue throws IllegalThreadStateException, which the generic catch logs.
	 */
	private void executeCommand_debugFile(String command)
	{
		try
		{
			writeToAgentAutoUpgradeLog("", "", "command __________" + command);

			Process process = Runtime.getRuntime().exec(command);
			DataInputStream in = new DataInputStream(process.getInputStream());
			String line = "";

			while ((line = in.readLine()) != null)
			{

				writeToAgentAutoUpgradeLog("", "", "Line __________" + line);
			}
			if(process.exitValue() != 0)
			{
						writeToAgentAutoUpgradeLog("" , "","Unable to execute the command "+command);
						return;
			}
		}
		catch(IOException ioe)
		{
			writeToAgentAutoUpgradeLog("ERROR", ":executeCommand()", ioe.toString());
			return;
		}
		catch(Exception e)
		{
			writeToAgentAutoUpgradeLog("ERROR", ":executeCommand()", e.toString());
			return;
		}// catch
	}
/**
 * Copies a file by passing a "copy /Y" command to EgUtilities.getExecOutputLines after turning
 * every "/" into "\". The result counts as success only if it has at least two elements and
 * element 1, an ArrayList treated as error output, is empty. Any other result or exception gives
 * false, and the callers then fall back to a stream copy.
 */
public boolean atomicFileCopy(String sourceFileName, String destFileName) {

    boolean copyViaJavaAPI = false;

    try {

			
			EgUtilities  egUtil = EgUtilities.createInstance(); 					
      // Windows copy

			copyViaJavaAPI = true;
			if (copyViaJavaAPI) {
				// copy reads "/" as the start of a switch, so the separators are converted first:
				// "C:/Agent/lib/a.jar" becomes "C:\Agent\lib\a.jar".
				sourceFileName = replace(sourceFileName, "/", "\\");
				destFileName = replace(destFileName, "/", "\\");
				writeToAgentAutoUpgradeLog("","", "COPY cmd is copy /Y "+sourceFileName+" "+destFileName);
				ArrayList al = egUtil.getExecOutputLines ("copy /Y "+sourceFileName+" "+destFileName);
				System.out.println("AFTER COPY - al is "+al);
				if (al == null || al.size() < 2)
    			return false;

    		ArrayList errBuf = (ArrayList)al.get(1);
    		if (errBuf == null || errBuf.size() > 0)
        	return false;

				return true;
			} else {
  		// unix copy
				writeToAgentAutoUpgradeLog("","", "nohup cp "+sourceFileName+" "+destFileName);
				ArrayList al = egUtil.getExecOutputLines ("nohup cp "+sourceFileName+" "+destFileName);
				System.out.println("AFTER COPY - al is "+al);
				if (al == null || al.size() < 2)
    			return false;

    		ArrayList errBuf = (ArrayList)al.get(1);
    		if (errBuf == null || errBuf.size() > 0)
        	return false;

				return true;
			}
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
	}
	
	
	/**
	 * Deletes a fixed list of obsolete files from bin, lib and lib\Azure, then ten named leftovers
	 * from the .snmp folder. Each file is checked for existence first, and delete results are
	 * ignored. The deletions before the .snmp loop share one try block, so an exception there
	 * silently skips all later deletions, while the loop guards each file on its own.
	 */
	public void removeUnwantedFile()
    {
        try
        {
            File delFile1=new File(egInstallDir + "/bin/eGCert.pfx");
            if(delFile1.exists())
                delFile1.delete();

            File delFile2 = new File(egInstallDir + "/bin/Process.exe");
            if(delFile2.exists())
                delFile2.delete();
            
            File delFile3 = new File(egInstallDir+"/lib/Cert.bat");
            if(delFile3.exists())
                delFile3.delete();
			 
            File delFile4 = new File(egInstallDir+"/lib/commons-httpcore.jar");
            if(delFile4.exists())
                delFile4.delete();
            File delFile8 = new File(egInstallDir+"/lib/Azure/adal4j.jar");
            if(delFile8.exists())
                delFile8.delete();
            File delFile5 = new File(egInstallDir+"/lib/Azure/json-smart.jar");
            if(delFile5.exists())
                delFile5.delete(); 
             File delFile6 = new File(egInstallDir+"/lib/Azure/slf4j-api.jar");
            if(delFile6.exists())
                delFile6.delete(); 
            File delFile7 = new File(egInstallDir+"/bin/dig.exe");
            if(delFile7.exists())
                delFile7.delete();
            File delFile9 = new File(egInstallDir+"/bin/PSSignedScripts/lib/ADConfiguration.ps1");
            if(delFile9.exists())
                delFile9.delete();
            File delFile10 = new File(egInstallDir+"/bin/libeay32.dll");
            if(delFile10.exists())
                delFile10.delete();
            File delFile11 = new File(egInstallDir+"/bin/libisc.dll");
            if(delFile11.exists())
                delFile11.delete();
            File delFile12 = new File(egInstallDir+"/lib/CheckeGurkhaService.vbs");
            if(delFile12.exists())
                delFile12.delete();
            File delFile13 = new File(egInstallDir+"/bin/JreUpgrade.bat");
            if(delFile13.exists())
                delFile13.delete();
          File delFile14 = new File(egInstallDir+"/bin/Proccess.vbs");
            if(delFile14.exists())
                delFile14.delete();
          File delFile15= new File(egInstallDir+"/lib/ADConfiguration.ps1");
          if(delFile15.exists())
                delFile15.delete();   
       File delFile22= new File(egInstallDir+"/lib/RunCmdInSession32.exe");
          if(delFile22.exists())
                delFile22.delete();
          File delFile23= new File(egInstallDir+"/lib/apm/Java/default/eg_btm_unobfuscated.jar");
          if(delFile23.exists())
                delFile23.delete();    
            
          File delFile24= new File(egInstallDir+"/lib/apm/Java/default/btm.zip");
          if(delFile24.exists())
                delFile24.delete();       
            ArrayList delFiles = new ArrayList();
                    delFiles.add(".cvsignore");
                    delFiles.add("Makefile");
                    delFiles.add("Makefile.in");         
                    delFiles.add("UCD-DEMO-MIB.inc");
                    delFiles.add("UCD-DISKIO-MIB.inc");
                    delFiles.add("UCD-DLMOD-MIB.inc");
                    delFiles.add("UCD-IPFILTER-MIB.inc");
                    delFiles.add("UCD-IPFWACC-MIB.inc");
                    delFiles.add("UCD-SNMP-MIB.inc");
                    delFiles.add("UCD-SNMP-MIB-OLD.txt");
                    
                    for(int k=0;k<delFiles.size();k++){
                    try{
                    File tempFile=new File(egInstallDir+"/.snmp/"+delFiles.get(k));
                    if(tempFile.exists()){
                     tempFile.delete();   
                    }
                    }catch(Exception exp){}
                    }
                    
          

        } catch (Exception e) { }	
    }		
    /**
     * Appends the skipLevel, backup folder and backup count settings, each with a comment line, to
     * syslog\config\syslog.Properties. ArrayList.indexOf compares whole lines with equals, so the
     * settings are skipped only when a line exactly equal to "skipLevel=" exists. The file is
     * written through writeFilePath in the default charset.
     */
    public void updateSyslogConfig(){
        File f1 = new File(egInstallDir+"/syslog/config/syslog.Properties");
        if(f1.exists()){
           ArrayList configFile = readFile(egInstallDir+"/syslog/config/syslog.Properties");
           if(configFile != null && configFile.indexOf("skipLevel=") == -1){
             configFile.add("skipLevel=");
             configFile.add("#comma separated levels to skip Ex - DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL, ALERT, EMERGENCY, UNKNOWN");
             // The literal writes two backslashes before syslog and before backup, and a
             // java.util.Properties loader reads each pair as one backslash.
             configFile.add("BackupFolderPath="+egInstallDir+"\\\\syslog\\\\backup");
             configFile.add("# Backup file destination");
             configFile.add("NoOfBackUpFilesToRetain=0");
             configFile.add("# Number of backup files");
             writeFilePath(egInstallDir+"/syslog/config/syslog.Properties",configFile); 
           }
        }
    }
    /**
     * Runs only when the JVM version string compares at or above "11.0". It scans every .bat file
     * in lib and adds -XX:+SuppressFatalErrorMessage to lines that already carry -XX:ErrorFile=NUL
     * -XX:HeapDumpPath=NUL, switching java to java.exe on those lines. A few known lines are
     * replaced whole. Only files with at least one changed line are written back.
     */
    public void updatePatchFiles()
{
	
    boolean isGreaterJAVA_VER = System.getProperty("java.version").compareTo("11.0") > -1;
  if(!isGreaterJAVA_VER) return;
            String newManagerFolderName;
             newManagerFolderName = egInstallDir;
             if(egInstallDir != null && egInstallDir.endsWith("\\")) {
                    newManagerFolderName = egInstallDir.substring(0,egInstallDir.length()-1);
             }
			 // Only the top level of lib is scanned; sub folders are not visited.
			 File libDir = new File(newManagerFolderName +"\\" +"lib"+"\\" );
			 File[] file = libDir.listFiles();
			  if(file == null || file.length <= 0)
				return;
			for ( int i=0;i<file.length;i++ ) {
				File fl = file[i];
				String Filename = fl.getName();
				String absFilename = fl.getAbsolutePath();
			if(Filename!=null && Filename.endsWith(".bat") ){
				ArrayList bt_file = readFile(absFilename);
				ArrayList newBt_file = new ArrayList();
				boolean isLineChanged=false;
				if( (bt_file != null) && (bt_file.size() > 0) ){
				for(int j=0;j<bt_file.size();j++){
					String str = (String) bt_file.get(j);
                    String newLine;
			// The option is inserted just before " -XX:ErrorFile=NUL": "java -XX:ErrorFile=NUL
			// -XX:HeapDumpPath=NUL X" becomes "java -XX:+SuppressFatalErrorMessage
			// -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL X".
			if(str.indexOf("-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL")>-1 && isGreaterJAVA_VER &&
                    str.indexOf("-XX:+SuppressFatalErrorMessage")==-1 && str.indexOf(" -XX:ErrorFile=NUL")>-1){
                        newLine=str.substring(0,str.indexOf(" -XX:ErrorFile=NUL"));
                        String newLine2=str.substring(str.indexOf(" -XX:ErrorFile=NUL"));
                        str=newLine+" -XX:+SuppressFatalErrorMessage "+newLine2;  
                        // The known-line checks below see the line after that insertion. A match
                        // is replaced by its fixed text. Otherwise a leading "@echo java " or
                        // "java " becomes java.exe, so the example above then starts "java.exe
                        // -XX:+SuppressFatalErrorMessage".
                        if(str!=null && str.startsWith("@echo java EgDb2Perfmonitor ")){
                          str="@echo java.exe -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL EgDb2Perfmonitor %port% %instance%>>%db2file%";  
                        }else if(str!=null && str.startsWith("@echo java EgWait ")){
                            str="@echo java.exe -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL EgWait %%ZENRERO_INSTALL_DIR%%\\agent\\config\\db2%port%.frq>>%db2file%";
                        }else if(str!=null && str.startsWith(newManagerFolderName+"\\JRE\\bin\\java.exe EgForms9iConfigTool")){
                            str=newManagerFolderName+"\\JRE\\bin\\java.exe -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash EgForms9iConfigTool %1 %Forms_Runtime% %Forms_Xlate% %Forms_EgConfigFile% %eGinstallDir%";
                        }else if(str!=null && str.startsWith("java EgJMSIIBConfigCreation %ZENRERO_INSTALL_DIR%")){
                            str="java.exe -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL EgJMSIIBConfigCreation %ZENRERO_INSTALL_DIR%";
                        }else if(str!=null && str.startsWith("java -Dfile.encoding=%X% -Dcom.ibm.msg.client.commonservices.log.outputName=\"%MQ_JAVA_DATA_PATH%\"\\log -Dcom.ibm.msg.client.commonservices.trace.outputName=\"%MQ_JAVA_DATA_PATH%\"\\errors -DMQ_JAVA_INSTALL_PATH=\"%MQ_JAVA_INSTALL_PATH%\" com.ibm.mq.jms.admin.JMSAdmin -t -v -cfg \"%ZENRERO_INSTALL_DIR%\\lib\\IIB\\eG_IIB_CF.config\" < \"%ZENRERO_INSTALL_DIR%\\lib\\IIB\\eG_IIB_JMS.defs\" ")){
                         str="java.exe -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -Dfile.encoding=%X% -Dcom.ibm.msg.client.commonservices.log.outputName=\"%MQ_JAVA_DATA_PATH%\"\\log -Dcom.ibm.msg.client.commonservices.trace.outputName=\"%MQ_JAVA_DATA_PATH%\"\\errors -DMQ_JAVA_INSTALL_PATH=\"%MQ_JAVA_INSTALL_PATH%\" com.ibm.mq.jms.admin.JMSAdmin -t -v -cfg \"%ZENRERO_INSTALL_DIR%\\lib\\IIB\\eG_IIB_CF.config\" < \"%ZENRERO_INSTALL_DIR%\\lib\\IIB\\eG_IIB_JMS.defs\"";   
                        }else if(str!=null && str.startsWith(newManagerFolderName+"\\JRE\\bin\\java.exe EgNewJar %1 "+newManagerFolderName+"\\lib ")){
                            str=newManagerFolderName+"\\JRE\\bin\\java.exe -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash EgNewJar %1 "+newManagerFolderName+"\\lib";
                        }else if(str!=null && str.startsWith(newManagerFolderName+"\\JRE\\bin\\java.exe EgSybMonitorInstaller %SQLFile%")){
                            str=newManagerFolderName+"\\JRE\\bin\\java.exe -XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash EgSybMonitorInstaller %SQLFile%";
                        }
                        else if(str!=null && str.startsWith("@echo java ")){
                            str=str.substring(str.indexOf("@echo java ")+"@echo java ".length());
                            str="@echo java.exe "+str;
                        }else if(str!=null && str.startsWith("java ")){
                            str=str.substring(str.indexOf("java ")+"java ".length());
                            str="java.exe "+str;
                        }
                         isLineChanged=true;
                    }
						newBt_file.add(str);
					}
					if(isLineChanged)
				   		store(absFilename, newBt_file);
				}
			}

		}
    }
  /**
   * Deletes the file if it exists, ignoring the delete result and printing any exception.
   */
  public void removeFile(String filename)
  {
       try{
       File file = new File(filename);
       if(file != null && file.exists()){ 
       file.delete();
       }
    }catch(Exception e)
      {
      e.printStackTrace();
    }
  }

	/**
	 * Expands lib\eg_agent.jar.gz into lib\eg_agent.jar; extractPack deletes the .gz afterwards,
	 * and any exception is logged rather than thrown.
	 */
	private void unpackAgentFile() {
		String inFileName =	egInstallDir+fileSeparator+"lib"+fileSeparator+"eg_agent.jar.gz" ;
      String outFileName =	egInstallDir+fileSeparator+"lib"+fileSeparator+"eg_agent.jar" ;
		try {
           extractPack(inFileName, outFileName);
		} catch (Exception e) {
           writeToAgentAutoUpgradeLog( "ERROR","ega_win2008_631_1I:unpackJarFiles()",e.toString());
      }
	}

	private void extractPack(String inFileName, String outFileName) throws Exception {
           // Use the unpack200 shipped in aapack when the JRE has none
           String cmd = "";
           if (!new File(egInstallDir+fileSeparator+"JRE"+fileSeparator+
                     "bin"+fileSeparator+"unpack200.exe").exists())
                cmd = egInstallDir+fileSeparator+"aapack"+fileSeparator;
           File inFile =new File( inFileName);
           // unpack200 converts the pack to a jar file
           executeCommand (cmd +
                  "unpack200 " + inFileName+"  "+outFileName);
           // The input is deleted even if unpacking failed, because executeCommand only logs a
           // non-zero exit and reports nothing back.
           inFile.delete();
    }

    /**
     * Expands any other packed file beside itself: "C:\Agent\lib\x.jar.gz" is unpacked to
     * "C:\Agent\lib\x.jar".
     */
    private void unpackJarFiles(final File cmdFile) {
           // Get the file name minus the .gz
           String inFileName =  cmdFile.getPath();
           String outFileName = inFileName;
           if (outFileName != null && outFileName.endsWith(".gz"))
           outFileName = outFileName.substring(0, 
                    outFileName.length() - (".gz").length());
           try {
           System.out.println("inFile ______________"+inFileName);
            System.out.println("outfile ______________"+outFileName);
                 extractPack(inFileName, outFileName);
      } catch (Exception e) {
           writeToAgentAutoUpgradeLog( "ERROR","ega_win2008_631_1I:unpackJarFiles()",
                           e.toString());
	  }
    }
    /**
     * When agent\config\eg_lang.ini exists and names a language other than ENU, renames it to
     * eg_lang.ini.old and copies the matching file from tmplangfiles in its place. The code is
     * compared against a fixed chain, ignoring case. For a code outside the chain no file is
     * chosen, and no copy follows the rename.
     */
    public void replaceLangFile(){
            try{
                String langCode=null;
                File egLang = new File(egAgentLangPtr+"eg_lang.ini");
		if(!egLang.exists()){
		    return;
		}
                langCode=getLangCode();
                 writeToAgentAutoUpgradeLog("" , "", "langCode __________ "+langCode);
                if(langCode!=null && !langCode.equalsIgnoreCase("ENU")){
                    if(egLang.exists())
                    backupTheFile(egAgentLangPtr+"eg_lang.ini");
                   
                    String langFileExp=null;
                    if(langCode.equalsIgnoreCase("zh-CN")){
                        langFileExp="eg_lang_chinese.ini";
                    }else if(langCode.equalsIgnoreCase("zh-TW")){
                        langFileExp="eg_lang_chineseTraditional.ini";
                    }else if(langCode.equalsIgnoreCase("csy_CSY")){
                        langFileExp="eg_lang_Czech.ini";
                    }else if(langCode.equalsIgnoreCase("dan_DAN")){
                        langFileExp="eg_lang_DAN.ini";
                    }else if(langCode.equalsIgnoreCase("fr_FR")){
                        langFileExp="eg_lang_french.ini";
                    }else if(langCode.equalsIgnoreCase("de_DE")){
                        langFileExp="eg_lang_ger.ini";
                    }else if(langCode.equalsIgnoreCase("ja_JP")){
                        langFileExp="eg_lang_JPN.ini";
                    }else if(langCode.equalsIgnoreCase("ko_KR")){
                        langFileExp="eg_lang_kor.ini";
                    }else if(langCode.equalsIgnoreCase("es_ES")){
                        langFileExp="eg_lang_spain.ini";
                    }else if(langCode.equalsIgnoreCase("it_IT")){
                        langFileExp="eg_lang_italian.ini";
                    }else if(langCode.equalsIgnoreCase("es_ES")){
                        langFileExp="eg_lang_spain.ini";
                    }
                    
                   
                  writeToAgentAutoUpgradeLog("" , "", "langFileName ___________ "+langFileExp);
                    // cmd.exe is required because copy is a shell built-in; executeCommand waits
                    // for it and logs a non-zero exit.
                    if(langFileExp!=null && langFileExp.length()>0){
                        executeCommand ("cmd.exe /c copy /Y "+egInstallDir+fileSeparator+"tmplangfiles"+fileSeparator+langFileExp+
                        "  "+egAgentLangPtr+"eg_lang.ini");
                    }
                }
            }catch(Exception e){
	    	writeToAgentAutoUpgradeLog( "ERROR","ega_win2019_724_1I:replaceLangFile()",e.toString());
            }
    }
    /**
     * Reads getValue("LANG", "Lang") from agent\config\eg_lang.ini through IniFile; a null or
     * empty value, or any exception, gives "ENU".
     */
    private String getLangCode(){
      String langCode="ENU";
      String iniFileName = egInstallDir+fileSeparator +"agent" + 
                                    fileSeparator + "config" +
                             fileSeparator + "eg_lang.ini";
	    try
	    {
	        IniFile egLang = new IniFile(iniFileName);
	        String v = egLang.getValue("LANG", "Lang");
	        writeToAgentAutoUpgradeLog("LangCode --- ", "ega_win2019_724_1I:GetLangCode()", v);
	        if ( (v != null) && (!v.equals("")) ) 
		    langCode=v;
	    }
	    catch(Exception e)
	    {
          writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:getLangCode()", e.toString());
          langCode="ENU";
	    }
      return langCode;
    }
  	/**
  	 * Copies lib\eg_util.jar to lib\eg_util_jar_ega_win2019_724_1I_backup one byte per read,
  	 * deleting an old backup first. Returns true on success and false when the source cannot be
  	 * read or the copy fails; errors are printed.
  	 */
  	private boolean saveExistingUtilJarVersion()
 	{
		String fileName = egInstallDir+"lib"+fileSeparator+"eg_util.jar";
     String renamedFile = egInstallDir+"lib"+fileSeparator+
     "eg_util_jar_ega_win2019_724_1I_backup";
  	    
    FileInputStream fis = null;
    FileOutputStream fos = null;
    int ch;
	   try
	   {
		  fis = new FileInputStream(fileName);
		  // Delete the target file, if it already exists
		  File theNewFile = new File(renamedFile);
     try {
		if (theNewFile.exists())
		    theNewFile.delete();
    } catch (Exception e) {
			System.out.println (e.toString());
    }
		  fos = new FileOutputStream(renamedFile);
		  while ((ch = fis.read()) != -1)
			fos.write(ch);
		  fos.close();
		  fis.close();
		  return true;
	   }
	   catch (Exception e)
	   {
       e.printStackTrace();
	   }
	   finally
	   {
			try
			{
				if (fos!=null) fos.close();
				if (fis!=null) fis.close();
			}
			catch (Exception et)
			{
				// ignore
			}
	   }
    return false;
	}
	
	/**
	 * Replaces the file with each string followed by a platform line separator, in the default
	 * charset. Unlike store, a null or empty list still truncates the file to nothing. Returns
	 * false after printing any error.
	 */
	private boolean writeFilePath(String path, ArrayList strValPath) {
        try {
            BufferedWriter bw = new BufferedWriter( new OutputStreamWriter(new FileOutputStream( path) ) );
            try {                
                if ( (strValPath != null) && (strValPath.size() > 0) ) {
                    for ( int i = 0; i < strValPath.size(); i++ ) {
                      bw.write( (String)strValPath.get( i ) );
                      bw.newLine();
                    }
                }
            } finally {
                bw.close();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println("Cant able to write file...."+e);
            return false;
        }
        
        return true;
    }
     /**
      * Starts the command without waiting or reading its output; only a failure to start is
      * printed and logged.
      */
     private void executeCommandWithOutWait(String command)
	{
		try
		{
			Runtime.getRuntime().exec(command);
		 }
		catch(Exception e)
		{
  			 e.printStackTrace();
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2008_719_41I:executeCommand()", e.toString());
			return;
		}
	}
    /**
     * Runs the command and blocks until it exits. A non-zero exit code is logged, not thrown, so
     * callers cannot tell success from failure.
     */
    private void executeCommand(String command)
	{
		try
		{
			Process process = Runtime.getRuntime().exec(command);
			process.waitFor();
			if(process.exitValue() != 0)
			{
				writeToAgentAutoUpgradeLog("" , "","Unable to execute the command "+command);
				return;
			}
		 }
		catch(IOException ioe)
		{
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:executeCommand()", ioe.toString());
			return;
		}
		catch(InterruptedException ie)
		{
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:executeCommand()", ie.toString());
			return;
		}
		catch(Exception e)
		{
			writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:executeCommand()", e.toString());
			return;
		}
	}
 /**
  * Changes the AppStderr line in agent\snmptrapd\createSnmpTrapd.bat from snmptrapd.log to
  * snmptrapd.err, unless the .err line already exists. The old line is matched whole, ignoring
  * case. The file is rewritten even when no line matched, which still drops its blank lines.
  */
 public void updateCreateSnmpTrapd(){
    try{
      ArrayList snmpTrapLine = readFile(egInstallDir+"\\agent\\snmptrapd\\createSnmpTrapd.bat");
      if( (snmpTrapLine != null) && (snmpTrapLine.size() > 0) && (snmpTrapLine.indexOf("%ZENRERO_INSTALL_DIR%\\lib\\snmp-jsn.exe set eGTrapReceiver AppStderr %ZENRERO_INSTALL_DIR%\\agent\\snmptrapd\\log\\snmptrapd.err")==-1) ){
         ArrayList deploymentConfigFile = new ArrayList();
         String tempStr = "";
         for(int i=0;i<snmpTrapLine.size();i++){
            tempStr = (String) snmpTrapLine.get(i);
            if(tempStr!=null && tempStr.equalsIgnoreCase("%ZENRERO_INSTALL_DIR%\\lib\\snmp-jsn.exe set eGTrapReceiver AppStderr %ZENRERO_INSTALL_DIR%\\agent\\snmptrapd\\log\\snmptrapd.log") ){ 
               tempStr = "%ZENRERO_INSTALL_DIR%\\lib\\snmp-jsn.exe set eGTrapReceiver AppStderr %ZENRERO_INSTALL_DIR%\\agent\\snmptrapd\\log\\snmptrapd.err";
            }
           	deploymentConfigFile.add(tempStr);
         }
         store(egInstallDir + "\\agent\\snmptrapd\\createSnmpTrapd.bat", deploymentConfigFile);
      }
    }catch(Exception e)
    {
      writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:updateCreateSnmpTrapd()", e.toString());
    }
  	}
  	
	/**
	 * Adds WinSessionActive.exe to bin\KillAgentExecProcesses.bat when it is missing, and
	 * OpenHardwareMonitor.exe too when that is missing, both right after the exf.exe line. For
	 * example, [A, exf, B] becomes [A, exf, OpenHardwareMonitor, WinSessionActive, B]. When
	 * OpenHardwareMonitor already has its own line, WinSessionActive goes right after it.
	 */
	public void updateKillProcess(){
    try{
      ArrayList killProcessBat = readFile(egInstallDir+"bin\\KillAgentExecProcesses.bat");
      if( (killProcessBat != null) && (killProcessBat.size() > 0) && (killProcessBat.indexOf("TASKKILL.EXE /F /T /IM WinSessionActive.exe")==-1) ){
         ArrayList deploymentConfigFile = new ArrayList();
         String tempStr = "";
         for(int i=0;i<killProcessBat.size();i++){
            tempStr = (String) killProcessBat.get(i);
            if(tempStr!=null && tempStr.equalsIgnoreCase("TASKKILL.EXE /F /T /IM exf.exe") && killProcessBat.indexOf("TASKKILL.EXE /F /T /IM OpenHardwareMonitor.exe")==-1){ 
               deploymentConfigFile.add(tempStr);
               deploymentConfigFile.add("TASKKILL.EXE /F /T /IM OpenHardwareMonitor.exe");
	    	       tempStr = "TASKKILL.EXE /F /T /IM WinSessionActive.exe";
            }
            if(tempStr!=null && tempStr.equalsIgnoreCase("TASKKILL.EXE /F /T /IM OpenHardwareMonitor.exe")) {
               deploymentConfigFile.add(tempStr);
	    	       tempStr = "TASKKILL.EXE /F /T /IM WinSessionActive.exe"; 
            }
           	deploymentConfigFile.add(tempStr);
         }
         store(egInstallDir + "bin\\KillAgentExecProcesses.bat", deploymentConfigFile);
      }
    }catch(Exception e){
      writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:updateKillProcess()", e.toString());
    }			 
  	}
  	
	/**
	 * Appends the WinSessionActive.exe taskkill line at the end of lib\removeAgent.bat when no
	 * line equals it exactly.
	 */
	public void updateRemoveAgent(){
    try{
      ArrayList removeAgentBat = readFile(egInstallDir+"lib\\removeAgent.bat");
      if( (removeAgentBat != null) && (removeAgentBat.size() > 0) && (removeAgentBat.indexOf("TASKKILL.EXE /F /T /IM WinSessionActive.exe")==-1) ){
         removeAgentBat.add("TASKKILL.EXE /F /T /IM WinSessionActive.exe");
         store(egInstallDir + "lib\\removeAgent.bat", removeAgentBat);
      }
    }catch(Exception e){
      writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:updateRemoveAgent()", e.toString());
    }
  	}
	public void updateInstallDir(){
    try{
		ArrayList lst = new ArrayList();
		lst.add("SetupDNCWinsvcProfiler.bat");
		lst.add("SetupDotNetProfiler.bat");
		lst.add("SetupDotnetWinSvcProfiler.bat");
		lst.add("SolaceCreateService.bat");
		lst.add("SolaceCredentialLog.bat");
		lst.add("SolaceRemoveService.bat");
		lst.add("uninstall_Profiler.bat");	
		String tempInstallDir = egInstallDir;
		if (tempInstallDir.endsWith(fileSeparator))
            tempInstallDir = tempInstallDir.substring(0, tempInstallDir.length()-1);
		for(int i=0;i<lst.size();i++){
			String fName=(String)lst.get(i);
      ArrayList batchLines = readFile(egInstallDir+"lib\\"+fName);
      ArrayList deploymentConfigFile = new ArrayList();
	  if( (batchLines != null) && (batchLines.size() > 0) ){
				for(int j=0;j<batchLines.size();j++){
					String tempStr = (String)batchLines.get(j);
			if(tempStr!=null && tempStr.indexOf("set ZENRERO_INSTALL_DIR=")>-1)
          			tempStr = "set ZENRERO_INSTALL_DIR="+tempInstallDir;
			deploymentConfigFile.add(tempStr);
					}
           }
         if (deploymentConfigFile!=null &&deploymentConfigFile.size()>0) 
			store(egInstallDir + "lib\\"+fName, deploymentConfigFile);
			}
         
    }catch(Exception e){
      writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:updateRemoveAgent()", e.toString());
    }
  	}
  	/**
  	 * In each listed lib batch file, lines that contain D:\Agent\lib\jconn2d.jar; but not
  	 * D:\Agent\lib\jconn4.jar get D:\Agent\lib\jconn4.jar; inserted right after the first. Here
  	 * D:\Agent stands for the install folder without its trailing separator. Only files with a
  	 * changed line are written back.
  	 */
  	public void updateJconn4(){
	try{
		ArrayList filelist = new ArrayList();
		filelist.add("EgForms9iConfigTool.bat");
		filelist.add("extractjar.bat");
		filelist.add("sybmon.bat");
		filelist.add("uninstall_Profiler.bat");
		String tempInstallDir = egInstallDir;
		if (tempInstallDir.endsWith(fileSeparator))
		tempInstallDir = tempInstallDir.substring(0, tempInstallDir.length()-1);
		for(int i=0;i<filelist.size();i++){
		String fName=(String)filelist.get(i);
		ArrayList fileArray = readFile(tempInstallDir+"\\lib\\"+fName);
		ArrayList deploymentConfigFile = new ArrayList();
		String tempStr = "";
		boolean fileChanged=false;
		if( (fileArray != null) && (fileArray.size() > 0) ){
				for(int j=0;j<fileArray.size();j++){
            tempStr = (String) fileArray.get(j);
            if(tempStr!=null && tempStr.indexOf(tempInstallDir+"\\lib\\jconn2d.jar;")>-1 && 
            tempStr.indexOf(tempInstallDir+"\\lib\\jconn4.jar")==-1){ 
					String newLine=tempStr.substring(0,tempStr.indexOf(tempInstallDir+"\\lib\\jconn2d.jar;")+(tempInstallDir+"\\lib\\jconn2d.jar;").length());
					String newLine2=tempStr.substring(tempStr.indexOf(tempInstallDir+"\\lib\\jconn2d.jar;")+(tempInstallDir+"\\lib\\jconn2d.jar;").length());
					tempStr=newLine+tempInstallDir+"\\lib\\jconn4.jar;"+newLine2;
						fileChanged=true;
					}
						deploymentConfigFile.add(tempStr);
					}
           	}
         if (fileChanged)	store(tempInstallDir + "\\lib\\"+fName, deploymentConfigFile);
			}
         
    	}catch(Exception e){
		  writeToAgentAutoUpgradeLog("ERROR", "ega_win2019_724_1I:updateRemoveAgent()", e.toString());
		}
	}
    /**
     * Loads agent\config\eg_counter.ini into a Properties object, creating an empty file first
     * when none exists. It never returns null: an I/O failure gives whatever was loaded so far,
     * possibly nothing, and writes no log line.
     */
    public Properties loadEgCounterIniFile() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File egCounterIniFile = new File(egAgentLangPtr+"eg_counter.ini");
			if (!egCounterIniFile.exists())
			    egCounterIniFile.createNewFile();
            fis = new FileInputStream(egCounterIniFile);
			props.load(fis);
			fis.close(); fis = null;
		} catch (IOException  ex) {
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) { }
				fis = null;
			}
		}
		return props;
	}	   
	/**
	 * Overwrites eg_counter.ini with props; Properties.store writes a date comment line first and
	 * escapes keys and values. Failures are silently ignored.
	 */
	public void storeEgCounterIniFile(Properties props) {
		FileOutputStream fos  = null;
		try {
			fos = new FileOutputStream(new File(egAgentLangPtr+"eg_counter.ini"));
			props.store(fos, null);
			fos.close(); fos = null;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (Exception e) { }
				fos = null;
			}
		}
	}
  /**
   * Creates NetFlowDebugOff.bat and NetFlowDebugOn.bat in NetFlow\bin only when each is missing,
   * so existing copies keep their content. It then strips four stdout and stderr logging lines
   * from CreateNetflowService.bat. The two generated scripts differ only in that the debug-on one
   * sets AppStdout, AppStderr and their creation dispositions before starting the service.
   */
  public void updateNetFlowServiceBat(){
    String fileName=egInstallDir+"\\NetFlow\\bin\\NetFlowDebugOff.bat";
      File f=new File(fileName);
	  if(!f.exists()){
	  ArrayList deploymentConfigFile= new ArrayList ();
	  deploymentConfigFile.add("@set ZENRERO_INSTALL_DIR="+egInstallDir);
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("set classpath=%ZENRERO_INSTALL_DIR%\\NetFlow\\lib\\NetFlowCollector.jar;%ZENRERO_INSTALL_DIR%\\agent\\lib\\log4j.jar;%ZENRERO_INSTALL_DIR%\\NetFlow\\config;%ZENRERO_INSTALL_DIR%\\lib\\gson.jar;%ZENRERO_INSTALL_DIR%\\lib\\eg_agent.jar");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("set path=%ZENRERO_INSTALL_DIR%\\JRE\\bin;%ZENRERO_INSTALL_DIR%\\bin;%ZENRERO_INSTALL_DIR%\\lib;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("@echo off");
	  // find sets ERRORLEVEL to 1 when its text is absent from the sc query output. Only then is
	  // the service stopped and removed before it is installed again.
	  deploymentConfigFile.add("sc query \"eGNetFlowAgent\" | find \"1060\" > nul");
	  deploymentConfigFile.add("if \"%ERRORLEVEL%\"==\"1\" (");
	  deploymentConfigFile.add("\tnet stop eGNetFlowAgent");
	  deploymentConfigFile.add("\t%ZENRERO_INSTALL_DIR%\\bin\\egwait 60");
	  deploymentConfigFile.add("\t%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe remove eGNetFlowAgent confirm");
	  deploymentConfigFile.add(")");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe install eGNetFlowAgent %ZENRERO_INSTALL_DIR%\\JRE\\bin\\java.exe -Xmx2048M  -Xrs -Dsun.net.inetaddr.ttl=900 -Djsse.enableCBCProtection=false -Djava.class.path=%classpath% -Djava.library.path=%ZENRERO_INSTALL_DIR%\\NetFlow\\lib;%ZENRERO_INSTALL_DIR%\\NetFlow\\bin eg.netflow.flow.collector.Run -EgAgentInstallPath %ZENRERO_INSTALL_DIR%");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent AppDirectory  %ZENRERO_INSTALL_DIR%\\NetFlow\\bin");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent Description \"The eG Agent NetFlow process.\"");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("net start eGNetFlowAgent");
	  deploymentConfigFile.add("pause");	  
	  store(fileName, deploymentConfigFile);
	 }
    fileName=egInstallDir+"\\NetFlow\\bin\\NetFlowDebugOn.bat";
      f=new File(fileName);
	  if(!f.exists()){
	  ArrayList deploymentConfigFile= new ArrayList ();
	  deploymentConfigFile.add("@set ZENRERO_INSTALL_DIR="+egInstallDir);
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("set classpath=%ZENRERO_INSTALL_DIR%\\NetFlow\\lib\\NetFlowCollector.jar;%ZENRERO_INSTALL_DIR%\\agent\\lib\\log4j.jar;%ZENRERO_INSTALL_DIR%\\NetFlow\\config;%ZENRERO_INSTALL_DIR%\\lib\\gson.jar;%ZENRERO_INSTALL_DIR%\\lib\\eg_agent.jar");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("set path=%ZENRERO_INSTALL_DIR%\\JRE\\bin;%ZENRERO_INSTALL_DIR%\\bin;%ZENRERO_INSTALL_DIR%\\lib;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("@echo off");
	  deploymentConfigFile.add("sc query \"eGNetFlowAgent\" | find \"1060\" > nul");
	  deploymentConfigFile.add("if \"%ERRORLEVEL%\"==\"1\" (");
	  deploymentConfigFile.add("\tnet stop eGNetFlowAgent");
	  deploymentConfigFile.add("\t%ZENRERO_INSTALL_DIR%\\bin\\egwait 60");
	  deploymentConfigFile.add("\t%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe remove eGNetFlowAgent confirm");
	  deploymentConfigFile.add(")");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe install eGNetFlowAgent %ZENRERO_INSTALL_DIR%\\JRE\\bin\\java.exe -Xmx2048M  -Xrs -Dsun.net.inetaddr.ttl=900 -Djsse.enableCBCProtection=false -Djava.class.path=%classpath% -Djava.library.path=%ZENRERO_INSTALL_DIR%\\NetFlow\\lib;%ZENRERO_INSTALL_DIR%\\NetFlow\\bin eg.netflow.flow.collector.Run -EgAgentInstallPath %ZENRERO_INSTALL_DIR%");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent AppDirectory  %ZENRERO_INSTALL_DIR%\\NetFlow\\bin");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent Description \"The eG Agent NetFlow process.\"");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent AppStdout %ZENRERO_INSTALL_DIR%\\NetFlow\\logs\\netflowout.log");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStderr %ZENRERO_INSTALL_DIR%\\NetFlow\\logs\\netflowerr.log");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStdoutCreationDisposition 2");
	  deploymentConfigFile.add("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStderrCreationDisposition 2");
	  deploymentConfigFile.add("");
	  deploymentConfigFile.add("net start eGNetFlowAgent");
	  deploymentConfigFile.add("pause");
	  
	  store(fileName, deploymentConfigFile);
	 }
	fileName=egInstallDir+"\\NetFlow\\bin\\CreateNetflowService.bat";
      f=new File(fileName);
	  if(f.exists()){
      ArrayList batchLines = readFile(fileName);
      ArrayList deploymentConfigFile= new ArrayList ();
      if( (batchLines != null) && (batchLines.size() > 0) ){
				for(int i=0;i<batchLines.size();i++) {
					String str = (String) batchLines.get(i);
					// Lines are dropped only on exact, case-sensitive equality, including the two
					// spaces that follow the executable name in three of them; these are the same
					// four lines the debug-on script adds.
					if(str!=null && str.equals("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe set eGNetFlowAgent AppStdout %ZENRERO_INSTALL_DIR%\\NetFlow\\logs\\netflowout.log"))continue;
					if(str!=null && str.equals("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStderr %ZENRERO_INSTALL_DIR%\\NetFlow\\logs\\netflowerr.log"))continue;
					if(str!=null && str.equals("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStdoutCreationDisposition 2"))continue;
					if(str!=null && str.equals("%ZENRERO_INSTALL_DIR%\\NetFlow\\bin\\eGNetFlow-jsn.exe  set eGNetFlowAgent AppStderrCreationDisposition 2"))continue;
					deploymentConfigFile.add(str);
				}
				store(fileName, deploymentConfigFile);
				}
     }
  }
}
