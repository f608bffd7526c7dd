package PrireDex.PeakPerformance.Utility.Logger;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogDirectoryManagerTest
{
	@Rule
	public TemporaryFolder folder	= new TemporaryFolder();
	
	private static String run(String... p_args)
	{
		PrintStream l_out				= System.out;
		ByteArrayOutputStream l_buffer	= new ByteArrayOutputStream();
		System.setOut(new PrintStream(l_buffer,true));
		try
		{
			LogDirectoryManager.main(p_args);
		}
		finally
		{
			System.setOut(l_out);
		}
		return l_buffer.toString().trim();
	}
	
	@Test
	public void commandLineNamesTheRealClassAndAMissingConfig()
	{
		assertEquals("usage : java PrireDex.PeakPerformance.Utility.Logger.LogDirectoryManager configFileName",run());
		assertEquals("File '/no/such/config.xml' is not exist.",run("/no/such/config.xml"));
	}
	
	/**
	 * A 1000-byte volume holds eight 100-byte files under a folder named with a '_', oldest first:
	 * current.log (a group of its own), then app and web files. With a 40% limit, the manager keeps
	 * current.log, deletes app 1 and web_1.log, keeps web 2 and app 4 counter 10 as their groups'
	 * newest, deletes app 2 and app 4 counter 9, and stops at 40% before app 3.
	 */
	@Test
	public void cleanupKeepsTheNewestOfEachGroupAndStopsAtTheLimit() throws Exception
	{
		File l_volume		= folder.newFolder("volume");
		File l_directory	= new File(l_volume,"my_app");
		l_directory.mkdir();
		String[] l_names	= { "current.log", "app_20260101_1.log", "web_1.log", "web_20260102_1.log",
								"app_20260104_10.log", "app_20260102_1.log", "app_20260104_9.log", "app_20260103_1.log" };
		long l_time			= System.currentTimeMillis() - 3600000;
		for(int i=0;i<l_names.length;i++)
		{
			File l_file = new File(l_directory,l_names[i]);
			Files.write(l_file.toPath(),new byte[100]);
			l_file.setLastModified(l_time + i*60000);
		}
		Files.write(Paths.get(System.getenv("DF_VOLUMES")),(l_volume+" 1000\n").getBytes());
		File l_config		= folder.newFile("config.xml");
		Files.write(l_config.toPath(),("<config><deviceInfo interval=\"50\" type=\"PrireDex.PeakPerformance.Utility.Logger.SolarisDeviceUsage\"/>"
			+"<target directory=\""+l_directory+"\" device=\""+l_volume+"\" usage=\"40\" recheck=\"1\"/></config>").getBytes());
		
		Thread l_manager	= new Thread(() -> LogDirectoryManager.main(new String[] { l_config.getPath() }));
		l_manager.setDaemon(true);
		l_manager.start();
		for(int i=0;i<200 && l_directory.list().length>4;i++) Thread.sleep(50);
		Thread.sleep(500);
		
		String[] l_kept		= l_directory.list();
		Arrays.sort(l_kept);
		assertEquals(Arrays.asList("app_20260103_1.log","app_20260104_10.log","current.log","web_20260102_1.log"),Arrays.asList(l_kept));
	}
}
