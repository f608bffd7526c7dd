/*
 * Contract for reading how full a named volume is, as a short value.
 */
package PrireDex.PeakPerformance.Utility.Logger;

public abstract class AbstractDeviceUsage
{
	public abstract short getDeviceUsage(String p_volumeName);
}
