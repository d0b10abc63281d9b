package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;

/**
 * <code>DataTypeBase</code> represents a node of the DOM tree with
 * a unique type (e.g. 'signed', 'enum', etc.).
 * 
 */
public abstract class DataTypeBase 
{
    protected Node node = null;
    protected boolean visible = false;
    protected int bitLength;
    protected int addressStartBit;
    protected int addressStartByte;
    protected String nodeName;

    /**
     * Returns the <Node> property of this class.
     * 
     * @return The <Node> property of this class.
     */
    public Node getNode()
    {
        return node;
    }

    /**
     * This initializes the data type. This method must be called before
     * using the object.
     * 
     * @param node The DOM node to use for this data type.
     * @throws Exception If the node is not correct.
     */
    public void init(Node node) throws Exception
    {
        this.node = node;
        nodeName = node.getNodeName();
        // Only the exact text "1" makes the node visible; any other text, or no <visible> element,
        // leaves it hidden.
        Node n = XPathAPI.selectSingleNode(node,"visible/text()");
        if (n != null && "1".equals(n.getNodeValue()))
            visible = true;
        // Both <length> and <address_start> are required, so init() fails on nodes that lack
        // either, before any transformation can run.
        n = XPathAPI.selectSingleNode(node,"length/text()");
        if (n == null)
            throw new MemoryMapConversionException("<length> not found." );
        else
            bitLength = Integer.parseInt(n.getNodeValue());
        n = XPathAPI.selectSingleNode(node,"address_start/text()");
        if (n == null)
            throw new MemoryMapConversionException("<address_start> not found." );
        else
        {
            // The address has the form "0x<hex byte>:<decimal bit>", e.g. "0x04E:1" gives
            // addressStartByte 78 and addressStartBit 1.
            String strAddressStart = n.getNodeValue();
            Matcher matcher = patternAddressStart.matcher(strAddressStart);
            if (!matcher.find())
                throw new MemoryMapConversionException("Expected something like '0x04E:1', but got '" + strAddressStart  + "'." );
            else
            {
                // Either group may be empty, since the pattern uses '*'; parseInt then throws
                // NumberFormatException rather than a conversion exception.
                addressStartByte = (int)Long.parseLong(matcher.group(1),16);
                addressStartBit = Integer.parseInt(matcher.group(2),10);
            }
        }
    }


    /**
     * Anchored at both ends, so leading or trailing text (including whitespace) makes the match
     * fail.
     */
    private static final Pattern patternAddressStart = Pattern.compile("^0x([0-9a-fA-F]*):([0-9]*)$");

    /**
     * Transform the binary data to a hash table.
     * 
     * @param binary The source binary data.
     * @param memoryTable The destination memory table.
     * 
     * @throws MemoryMapConversionException If there was a conversion error.
     * @throws MemoryMapOutOfRangeException If the data was out of range.
     */
    public abstract void transformBinaryToTable(MemoryBinary binary, Hashtable memoryTable) throws MemoryMapConversionException, MemoryMapOutOfRangeException;
    /**
     * Transform the hash table to a binary data.
     * 
     * @param memoryTable The source memory table.
     * @param binary The destination binary data.
     * 
     * @throws MemoryMapConversionException If there was a conversion error.
     * @throws MemoryMapOutOfRangeException If the data was out of range.
     */
    public abstract void transformTableToBinary(Hashtable memoryTable, MemoryBinary binary) throws MemoryMapConversionException, MemoryMapOutOfRangeException;

    /**
     * Returns the <visible> property of this class.
     * 
     * @return The <visible> property of this class.
     */
    public boolean isVisible()
    {
        return visible;
    }

}
