/*
 * Maps a bit field in memory to one of a fixed set of texts and back. init reads the field
 * position and length through the base class, then fills a code-to-text table from the value_N
 * children of the enum element. If any code in 0..2^bitLength-1 has no text, a <default> text is
 * required, must match one of the listed texts, and its code is kept. Reading decodes the unsigned
 * code and stores its text, or the default text for an unlisted code; writing looks up the code
 * for the table's text and falls back on the default code. init must run before either transform.
 */
package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * This class is responsible for handling a &lt;enum&gt; memory mapped entity within the memory mapped file.
 * 
 */
public class DataTypeEnum extends DataTypeUnsigned
{
    /**
     * Filled by init: keys are Integer codes taken from the value_N element names, values are the
     * element texts. A repeated N keeps the last text read.
     */
    protected Hashtable enumeration = new Hashtable();
    /**
     * Put in front of "enum" in the XPath; empty by default, otherwise ends with "/", so "path"
     * becomes "path/enum".
     */
    private String detectorTypeXPath = null;
    /**
     * Set only when some code in range has no entry; transformBinaryToTable stores it for such
     * codes.
     */
    private String strDefaultValue = null;
    /**
     * Code whose text equals strDefaultValue; transformTableToBinary writes it for texts not in
     * the table.
     */
    private Integer iDefaultValue = null;

    /**
     * Creates a new, uninitialized instance.
     */
    public DataTypeEnum() 
    {
        this.detectorTypeXPath = "";
    }

    /**
     * Creates a new, uninitialized instance for a specific detector type.
     * 
     * @param detectorTypeXPath Xpath expression to the detector type node.
     */
    public DataTypeEnum( String detectorTypeXPath ) 
    {
        this.detectorTypeXPath = detectorTypeXPath + "/";
    }

    /**
     * {@inheritDoc}
     */
    public void init( Node node ) throws Exception 
    {
        // Must come first: it sets bitLength, which the completeness check below depends on.
        super.init(node);

        Node nodeEnum = null;
        String xpath = detectorTypeXPath + "enum";
        nodeEnum = XPathAPI.selectSingleNode(node,xpath);

        if (nodeEnum==null)
            throw new MemoryMapConversionException("'<" + xpath + ">...</" + xpath + ">' expected but not found.");
        // "*" selects element children only, so whitespace text between the value elements is
        // skipped.
        NodeIterator iterator = XPathAPI.selectNodeIterator(nodeEnum,"*");
        Node child;
        while((child = iterator.nextNode())!=null)
        {
            // find() accepts any name containing "value_" plus digits; an empty digit run, as in
            // "value_", reaches parseInt and is reported as "Expected a number".
            Matcher matcher = patternValue.matcher(child.getNodeName());
            if (!matcher.find())
                throw new MemoryMapConversionException("'value_0' expected but not found.");
            else
            {
                String strValue = matcher.group(1);
                try
                {
                    int i = Integer.parseInt(strValue);
                    if (child.getFirstChild() == null)
                        throw new MemoryMapConversionException("Expected a text in <" + child.getNodeName() + ">.");
                    String strEnumValue = child.getChildNodes().item(0).getNodeValue();
                    enumeration.put(new Integer(i),strEnumValue);
                }
                catch (NumberFormatException e)
                {
                    throw new MemoryMapConversionException("Expected a number but got '" + strValue  + "'.");
                }
            }
        }

        boolean isAllDefined = true;
        // Example: bitLength 2 gives codes 0 to 3; with value_0 to value_3 all present no default
        // is needed and init ends here.
        for (int i=0;i< (1<<bitLength);i++)
            if (!enumeration.containsKey(new Integer(i)))
                isAllDefined = false;   
        if (isAllDefined )
            return;

        Node n = XPathAPI.selectSingleNode(node,"default/text()");
        if (n == null)
            throw new MemoryMapConversionException("<default> not found." );
        else if (n != null)
        {
            strDefaultValue = n.getNodeValue();
            if (strDefaultValue!=null)
            {
                // Several codes can share the default text; which one is kept depends on Hashtable
                // iteration order.
                for(Iterator it = enumeration.entrySet().iterator(); it.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    if (strDefaultValue.equals(entry.getValue()))
                    {
                        iDefaultValue = (Integer)(entry.getKey());
                        break;
                    }
                }
                if (iDefaultValue==null)
                    throw new MemoryMapConversionException("default value '" + strDefaultValue  + "' not defined.");
            }
        }
        else
        {
        for (int i=0;i< (1<<bitLength);i++)
            if (!enumeration.containsKey(new Integer(i)))
                throw new MemoryMapConversionException("<value_" + i + "> or <default> expected.");                
        }
    }

    /**
     * Pattern for reading a enum node name.
     */
    private static final Pattern patternValue = Pattern.compile("value_([0-9]*)");

    /**
     * {@inheritDoc}
     */
    public void transformBinaryToTable(MemoryBinary binary, Hashtable memoryTable) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // The code read always lies in 0..2^bitLength-1, so a miss means a gap in the table.
        int i = binary.getUnsignedAt(addressStartByte,addressStartBit,bitLength);
        String enumString = (String)enumeration.get(new Integer(i));
        if (enumString==null)
        {
            // Example: codes 0 and 1 listed, default "off": a raw 3 is stored as "off".
            if (strDefaultValue!=null)
            {
                memoryTable.put(node.getNodeName(),strDefaultValue);
                return;
            }
            else
                throw new MemoryMapConversionException(nodeName + ": Enumeration String for " + i  + " does not exist.");
        }
        else
        {
            memoryTable.put(node.getNodeName(),enumString);
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void transformTableToBinary(Hashtable memoryTable, MemoryBinary binary) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // A missing name is reported as out of range, not as a conversion error.
        String strValue = (String)memoryTable.get(nodeName);
        if (strValue==null)
            throw new MemoryMapOutOfRangeException();
        boolean valid = false;
        try
        {
            // Only the start byte is tested here; setUnsignedAt then checks that the whole field
            // fits.
            valid = addressStartByte>=binary.getStartAddress() && addressStartByte<binary.getStartAddress() + binary.getByteLength();
        }
        catch (Exception e)
        {
            throw new MemoryMapConversionException (e.getMessage());
        }
        if (!valid)
            throw new MemoryMapOutOfRangeException();

        Integer iValue = null;
        // Reverse lookup by linear scan; the first matching entry wins.
        for(Iterator it = enumeration.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)it.next();
            if (entry.getValue().equals(strValue))
            {
                iValue = (Integer)(entry.getKey());
                break;
            }
        }
        if (iValue!=null)
        {
            binary.setUnsignedAt(iValue.intValue(),addressStartByte,addressStartBit,bitLength);
        }
        else if (iDefaultValue!= null)
        {
            binary.setUnsignedAt(iDefaultValue.intValue(),addressStartByte,addressStartBit,bitLength);
        }
        else if (iValue==null)
        {
            throw new MemoryMapConversionException("'" + strValue  + "' not found. Surrounding node: '" + node.toString() + "'");
        }
    }
}
