package PrireDex.PeakPerformance.Utility.Xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses an XML file and finds its nodes by XPath.
 */
public class XmlReader
{
	private Document document		= null;
	
	public XmlReader(String p_config) throws Exception
	{
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(p_config));
	}
	
	/**
	 * Returns the first node at p_path, e.g. "/config/target", or null if there is none.
	 */
	public Node getNode(String p_path) throws Exception
	{
		return (Node)XPathFactory.newInstance().newXPath().evaluate(p_path,document,XPathConstants.NODE);
	}
	
	/**
	 * Returns the attribute's value, or "" if p_node does not have it.
	 */
	public String getAttribute(Node p_node, String p_name)
	{
		return ((Element)p_node).getAttribute(p_name);
	}
}
