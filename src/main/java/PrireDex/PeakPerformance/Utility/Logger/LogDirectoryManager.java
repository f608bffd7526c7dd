/*
 * Runs as a standalone process that deletes old files under a log directory whenever a volume's
 * usage exceeds a configured limit. main checks the config path, initialize reads the XML settings
 * and loads the usage reader class by name, and start then loops forever, sleeping between checks.
 * An over-limit pass gathers every file in the directory tree, sorts them oldest first with
 * FileComparator, and deletes them while sparing the newest file of each name group, rechecking
 * usage every recheck deletions. fileList and lastFile hold one pass's state and are emptied after
 * it.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LogDirectoryManager
{
	/**
	 * The loop starts only when exactly one argument names an existing file; a failure in
	 * initialize is printed and the process exits with status 0.
	 */
	public static void main(String args[])
	{
		try
		{
			if(args.length==1)
			{
				File l_file = new File(args[0]);
				if(l_file.exists())
				{
					LogDirectoryManager manager = new LogDirectoryManager();
					manager.initialize(args[0]);
					manager.start();
				}
				else
				{
					System.out.println("File '"+args[0]+"' is not exist.");
				}
			}
			else
			{
				System.out.println("usage : java PrireDex.PeakPerformance.Utility.Logger.LogDirectoryManager configFileName");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
			System.exit(0);
		}
	}
	
	/**
	 * Every regular file found under directory in the current pass, sorted oldest first before
	 * deleting.
	 */
	private ArrayList fileList					= new ArrayList();
	/**
	 * Group key from getUniqueName mapped to the file kept as that group's newest; filled
	 * alongside fileList by addFileList.
	 */
	private HashMap lastFile					= new HashMap();
	
	private AbstractDeviceUsage deviceUsage		= null;
	private File directory						= null;
	/**
	 * Cleanup runs only while the reader's usage value is strictly greater than this.
	 */
	private int maintainUsage					= 70;
	/**
	 * Pause in milliseconds between checks, handed to Thread.sleep.
	 */
	private long interval						= 1000;
	private String checkDeviceName				= "";
	/**
	 * Number of deletions between usage rechecks within a pass.
	 */
	private int recheck							= 10;
	
	private LogDirectoryManager()
	{
	}
	
	/**
	 * type must name a class with a public no-argument constructor that extends
	 * AbstractDeviceUsage, or newInstance or the cast throws; a non-numeric interval, usage or
	 * recheck also throws, and main reports it before exiting.
	 */
	private void initialize(String p_config) throws Exception
	{
		XmlReader l_xmlReader	= new XmlReader(p_config);
		Node l_node				= null;
		
		l_node = l_xmlReader.getNode("/config/deviceInfo");
		if(l_node!=null)
		{
			String l_interval = l_xmlReader.getAttribute(l_node,"interval");
			interval = Long.parseLong(l_interval);
			String l_type = l_xmlReader.getAttribute(l_node,"type");
			deviceUsage = (AbstractDeviceUsage)Class.forName(l_type).newInstance();
			
			l_node = l_xmlReader.getNode("/config/target");
			directory = new File(l_xmlReader.getAttribute(l_node,"directory"));
			checkDeviceName = l_xmlReader.getAttribute(l_node,"device");
			String l_maintainUsage = l_xmlReader.getAttribute(l_node,"usage");
			maintainUsage = Integer.parseInt(l_maintainUsage);
			String l_recheck = l_xmlReader.getAttribute(l_node,"recheck");
			recheck = Integer.parseInt(l_recheck);
		}
		else
		{
			throw new Exception(p_config+" is not support xml or xml structure.");
		}
	}
	
	private void start()
	{
		while(true)
		{
			try
			{
				int l_usage = deviceUsage.getDeviceUsage(checkDeviceName);
				
				if(l_usage > maintainUsage)
				{
					addFileList(directory);
					// Oldest files come first, so they are deleted before newer ones.
					Collections.sort(fileList,new FileComparator());
					File l_file	= null;
					
					int deleted = 0;
					for(int i =0;i<fileList.size();i++)
					{
						l_file = (File)fileList.get(i);
						// The newest file of each group is skipped, so one file per group survives
						// even while usage stays high.
						if(!checkLast(l_file))
						{
							l_file.delete();
							deleted++;
							// With recheck 10, usage is read again after the 10th, 20th, and so on
							// deletion; the pass stops once usage is at or below maintainUsage,
							// otherwise it goes on down the list.
							if((deleted%recheck)==0)
							{
								l_usage = deviceUsage.getDeviceUsage(checkDeviceName);
								if(l_usage > maintainUsage)
								{
									continue;
								}
								else
									break;
							}
						}
					}
					// Emptying both collections lets the next pass rebuild them from the
					// directory's current contents.
					clear();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
			finally
			{
				// Sleeping in finally makes a failed check still wait interval before the next try
				// instead of looping at once.
				try
				{
					Thread.sleep(interval);
				}
				catch(Exception e)
				{
				}
			}
		}
	}
	
	private void clear() throws Exception
	{
		fileList.clear();
		lastFile.clear();
	}
	
	/**
	 * Returns true when p_file has the same name as the file lastFile holds for its group, marking
	 * it to be kept. addFileList registers every file in fileList, so the lookup finds an entry;
	 * only names are compared because the group key already fixes the directory.
	 */
	private boolean checkLast(File p_file)
	{
		boolean result = false;
		File l_file = null;
		
		String l_uniqueName		= getUniqueName(p_file);
		l_file					= (File)lastFile.get(l_uniqueName); 
		
		if(p_file.getName().equals(l_file.getName())) result = true;
		else  result = false;
		
		return result;
	}
	
	/**
	 * Recursively walks p_file, adding each non-directory entry to fileList and updating its group
	 * in lastFile; directories are never added.
	 */
	private void addFileList(File p_file)
	{
		File[] l_files = p_file.listFiles();
		for(int i =0 ; i<l_files.length ; i++ )
		{
			if(l_files[i].isDirectory())
				addFileList(l_files[i]);
			else
			{
				fileList.add(l_files[i]);
				checkLastFile(l_files[i]);
			}
		}
	}
	
	/**
	 * Group key is the absolute path up to the first '_' after the last File.separatorChar, so
	 * only the file name is cut. For example "/logs/my_app/app_12345678_2.log" gives
	 * "/logs/my_app/app". A file name with no '_' is a group of its own.
	 */
	private static String getUniqueName(File p_file)
	{
		String l_fileUniqueName 			= p_file.getAbsolutePath();
		
		int l_index	= l_fileUniqueName.lastIndexOf(File.separatorChar);
		int l_last	= l_fileUniqueName.indexOf('_',l_index);
		
		l_fileUniqueName	= l_last < 0 ? l_fileUniqueName : l_fileUniqueName.substring(0,l_last);
		return l_fileUniqueName;
	}
	
	/**
	 * The first file seen for a group is recorded as is; later ones replace it when their name
	 * compares higher, or compares equal with a later modification time. Example: with
	 * "app_12345678_9.log" recorded, "app_12345678_10.log" replaces it.
	 */
	private void checkLastFile(File p_file)
	{
		String l_fileUniqueName 			= getUniqueName(p_file);
		String l_fileName					= "";
		File l_oldFile						= (File)lastFile.get(l_fileUniqueName);
		
		l_fileName = p_file.getName();
		if(l_oldFile!=null)
		{
			int r = compareFileName(l_oldFile.getName(),l_fileName);
			if(r<0)
			{
				lastFile.put(l_fileUniqueName,p_file);
			}
			else if(r==0)
			{
				if(l_oldFile.lastModified() < p_file.lastModified())
				{
					lastFile.put(l_fileUniqueName,p_file);
				}
			}
		}
		else
		{
			lastFile.put(l_fileUniqueName,p_file);
		}
	}
	
	/**
	 * Compares the (up to) 8 characters after the first '_'. If they are equal and the next '_'
	 * sits at the same index in both names, it compares the text from there up to each name's
	 * next '.', a shorter text being lower. Example: "app_12345678_9.log" against
	 * "app_12345678_10.log" compares "9" with "10", giving a negative result. A different '_'
	 * position returns 0.
	 */
	private static int compareFileName(String p_first, String p_second)
	{
		// Both names share one group key, so their text before the first '_' matches and p_first's
		// index also fits p_second.
		int l_first_index	= p_first.indexOf('_') + 1;
		int l_second_index	= l_first_index;
		int l_end			= l_first_index + 8;
		String l_first		= p_first.substring(l_first_index,Math.min(l_end,p_first.length()));
		String l_second		= p_second.substring(l_first_index,Math.min(l_end,p_second.length()));
		
		if(l_first.compareTo(l_second) == 0)
		{
			l_first_index = p_first.indexOf('_',l_end)+1;
			l_second_index = p_second.indexOf('_',l_end)+1;
			
			if(l_first_index == l_second_index)
			{
				l_end = p_first.indexOf('.',l_first_index);
				l_first = p_first.substring(l_first_index,l_end);
				l_second = p_second.substring(l_second_index,p_second.indexOf('.',l_second_index));
				if(l_first.length() != l_second.length()) return l_first.length() - l_second.length();
				return l_first.compareTo(l_second);
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return l_first.compareTo(l_second);
		}
	}
}
