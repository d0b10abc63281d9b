package com.siemens.security.gmsw7.memorymap;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.siemens.security.gmsw7.security.SecurityManager;

/**
 * The memory map keeps knowledge from where to where which bit range
 * in the memory is related to which functional information
 * of the detector.
 * <p>
 * The memory map is available as a file of the resource directory.
 * 
 */
public class MemoryMap 
{

    private Node root;
    private Document document;
    
    private boolean allowHiddenMemory = false;
    
    protected static MemoryMap singleton = null;
    protected MemoryMap() { }

    /** Only instance of this class */
    public static synchronized MemoryMap getInstance()
    {   
        // Lazy creation guarded by the synchronized method; load() must still be called before
        // getRoot() returns anything other than null.
        if ( singleton == null )
        {
            singleton = new MemoryMap();
        }
        return singleton;
    }
    
    /**
     * Filename of the memory map from the resources directory.
     *
     * @return The filename of the memory map from the resources directory.
     */
    public String getFilename()
    {
        return "/com/siemens/security/gmsw7/resources/memorymap/memorymap.xml";
    }

    /**
     * Initializes the memory map. If this wasn't called before,
     * you will get null pointer exceptions all over the place.
     * 
     * @throws Exception If something went wrong while loading the file.
     */
    public synchronized void load() throws Exception
    {
        try
        {
            // The resource is stored encrypted and is decrypted through the security manager
            // before parsing.
            InputStream is = getClass().getResourceAsStream(getFilename());
            InputStream isDecrypted =  SecurityManager.instance().getDecryptingStream(is);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(isDecrypted);
            root = document.getDocumentElement();
        }
        catch (Exception e)
        {
            throw new Exception("Error loading file '" + getFilename() + "': " + e.toString(), e);
        }
    }

    /**
     * The root element.
     * 
     * @return The root element.
     */
    public Node getRoot()
    {
        return root;
    }

    /**
     * Returns the allowHiddenMemory property of this class.
     * 
     * @return The allowHiddenMemory property of this class.
     */
    public boolean isAllowHiddenMemory()
    {
        return allowHiddenMemory;
    }

    /**
     * Sets the allowHiddenMemory property of this class.
     * 
     * @param allowHiddenMemory The allowHiddenMemory to set.
     */
    public void setAllowHiddenMemory(boolean allowHiddenMemory)
    {
        this.allowHiddenMemory = allowHiddenMemory;
    }
}
