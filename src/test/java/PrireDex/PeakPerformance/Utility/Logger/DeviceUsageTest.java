/*
 * Before each test, two fresh folders get files of 100 and 250 bytes and are written, with size
 * 1000, into the file named by DF_VOLUMES. Each test then checks one reader's percentage for the
 * logs line and for a path that is listed nowhere.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the readers against stubs/df, which surefire puts first on PATH, on two volumes of 1000
 * bytes: "other" is 10% full, "logs" 25%.
 */
public class DeviceUsageTest
{
	@Rule
	public TemporaryFolder folder	= new TemporaryFolder();
	private File logs				= null;
	
	@Before
	public void writeVolumes() throws Exception
	{
		File l_other	= folder.newFolder("other");
		logs			= folder.newFolder("logs");
		Files.write(new File(l_other,"a.log").toPath(),new byte[100]);
		// 250 of 1000 bytes is the expected 25, while other's 10 differs, so a reader that matched
		// the wrong line would fail.
		Files.write(new File(logs,"a.log").toPath(),new byte[250]);
		Files.write(Paths.get(System.getenv("DF_VOLUMES")),(l_other+" 1000\n"+logs+" 1000\n").getBytes());
	}
	
	@Test
	public void hpuxReadsTheVolumesLine()
	{
		assertEquals(25,new HPUXDeviceUsage().getDeviceUsage(logs.getPath()));
		// A path on no line of the volumes file must give 0 rather than throw.
		assertEquals(0,new HPUXDeviceUsage().getDeviceUsage("/no/such/volume"));
	}
	
	@Test
	public void solarisReadsTheVolumesLine()
	{
		assertEquals(25,new SolarisDeviceUsage().getDeviceUsage(logs.getPath()));
		assertEquals(0,new SolarisDeviceUsage().getDeviceUsage("/no/such/volume"));
	}
}
