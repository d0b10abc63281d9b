package com.siemens.security.gmsw7.utils;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.gui.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXParseException;

/**
 * Class representing xml properties file. It is observable, so interested objects can be notified when e.g. new
 * properties are uploaded, configuration file loaded, ...<br>
 * Usually there is no need to have more than one instance (singleton). <br>
 * Internally saves a xml file opened by open(...) to it's original structure (contains other elements except
 * application key) except for "par_ver" element, which needs to contain something. Because "par_ver" takes
 * Alphanumeric value even not a correct version of content of param.par, dots are by default added and converted to
 * alphanumeric value.<br>
 */

public class XMLProperties extends Observable {

  private static Logger logger = Logger.getLogger(XMLProperties.class);

  /** Base xml node containing elements used by GMSW7 application. */
  public static final String BASE_CONFIG = "/config";
  /** Name of a node in base config containing properties. */
  public static final String BASE_PROPERITES = "properties";
  /** Name of a node in base config containing translations. */
  public static final String BASE_TRANSLATIONS = "translations";
  /** Name of a node in base config containing label names. */
  public static final String LABELS_TRANSLATIONS = "labels";
  /** Name of a node in base config containing temporary data. */
  public static final String BASE_TEMPORARY = "temporary";
  /** Xml root document node. */
  private Node root;
  /** Xml base config document node. */
  private Node baseConfig;
  /** Document represented by this class. */
  private Document document;

  /**
   * Asks user which file to open, and opens it.
   * @throws Exception
   */
  public void open() throws Exception {
    File f =
            UIHelper.getChosenFileToOpen(TextProvider.instance().getLabel("XMLProperties.DIALOG_Open_Title"),
                    ".gmsw7");
    if (f == null) return;

    String fileToOpen = f.getPath();

    FileInputStream fin = null;
    try {
      fin = new FileInputStream(fileToOpen);
      open(fin, false);
      fin.close();
      // Reached only when parsing succeeded. It records that the configuration came from a file
      // and not from the detector.
      Globals.getInstance().setConfigFromDetector(false);
    } catch (FileNotFoundException e) {
      throw new MessageException(Globals.getMessages().fileNotFound, e);
    } catch (SAXParseException e) {
      throw new MessageException(Globals.getMessages().couldNotReadFile, e);
    } finally {
      try {
        // Closing a second time after the normal close is harmless. If the stream was never
        // opened, the resulting exception is swallowed here together with any close error.
        fin.close(); // in case exception above
      } catch (Exception ex) {}
    }
  }

  /**
   * Opens from input stream. If specified, decrypts the stream.
   * @param is
   * @param decrypted
   * @throws Exception
   */
  public synchronized void open(InputStream is, boolean decrypted) throws Exception {
    // These features stop the parser from fetching external entities or DTDs, so parsing needs no
    // network or file access beyond the given stream.
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or DTDs
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();

    InputStream fin = null;
    // With the flag set, the stream is wrapped by the security manager before parsing. Otherwise
    // the bytes are parsed as they come.
    if (decrypted) fin = com.siemens.security.gmsw7.security.SecurityManager.instance().getDecryptingStream(is);
    else fin = is;

    document = parser.parse(fin);

    root = document.getDocumentElement(); // "root" is an element of type Element (subclass of Node)

    // Every property lookup is relative to this node. If the document has no "/config" element, it
    // stays null and later lookups and sets go through a null context.
    baseConfig = XPathAPI.selectSingleNode(root, BASE_CONFIG);

    // Observers are notified after each successful open, so they can re-read all values.
    forceNotifyObservers();
  }

  /**
   * Saves the file under the filename.
   * @param filename
   * @throws FileNotFoundException
   * @throws Exception
   */
  public synchronized void save(String filename) throws FileNotFoundException, Exception {
    // The file is opened before serialising, so an unwritable path fails before any work is done.
    // It is closed here too, since save(OutputStream) closes it only when it succeeds.
    FileOutputStream fout = new FileOutputStream(filename);
    try {
      save(fout);
    } finally {
      fout.close();
    }
  }

  /**
   * Removes translations, temporary data and props from output XML.
   * @param document
   * @throws TransformerException
   */
  private void removeNotNeededNodes(Node document) throws TransformerException {

    // remove translations and temporary nodes
    Node config = XPathAPI.selectSingleNode(document, BASE_CONFIG);

    // These device-specific properties are stripped from every saved file, even when they were
    // present in the loaded one.
    Node properties = XPathAPI.selectSingleNode(config, BASE_PROPERITES);
    List<String> propsToRemove = new ArrayList<String>();
    propsToRemove.add("id_nr");
    propsToRemove.add("hw_ind");
    propsToRemove.add("par_ver");
    propsToRemove.add("sw_ver");
    propsToRemove.add("dipswitch");
    propsToRemove.add("shock");
    propsToRemove.add("application");
    propsToRemove.add("digitalFilter");

    for (String prop : propsToRemove) {
      Node branchToRemove = XPathAPI.selectSingleNode(properties, prop);

      if (branchToRemove != null) {
        properties.removeChild(branchToRemove);
      } else logger.debug("removeNotNeededNodes: node " + prop + " not present in " + properties + ".");

    }

    // Whole sections are removed from "/config". A missing one is only logged at debug level.
    List<String> nodesToRemove = new ArrayList<String>();
    nodesToRemove.add(BASE_TRANSLATIONS);
    nodesToRemove.add(BASE_TEMPORARY);
    nodesToRemove.add(LABELS_TRANSLATIONS);

    for (String translation : nodesToRemove) {
      Node branchToRemove = XPathAPI.selectSingleNode(config, translation);

      if (branchToRemove != null) {
        config.removeChild(branchToRemove);
      } else logger.debug("removeNotNeededNodes: node " + translation + " not present in " + document + ".");
    }
  }

  /**
   * Saves the file to outputStream.
   * @param outputStream
   * @throws Exception
   */
  public synchronized void save(OutputStream outputStream) throws Exception {
    try {
      // Works on a deep copy so that pruning the nodes below leaves the in-memory document, with
      // its translations and temporary data, untouched for later reads.
      Document doc = (Document) document.cloneNode(true);
      // Must run before the transform, because everything that is still in the copy at that point
      // is written out.
      removeNotNeededNodes(doc);

      Source source = new DOMSource(doc);
      Result result = new StreamResult(outputStream);
      // Create and initialize a transformer for transforming from DOM (source) to a stream (result)
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      // The declared encoding must match the bytes the transformer writes. Readers of the file
      // rely on ISO-8859-1.
      transformer.setOutputProperty(OutputKeys.ENCODING, "iso-8859-1");

      // human readable output
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // Xalan-specific key. Without it the INDENT setting alone may produce no visible
      // indentation.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

      // Initiate the transformation of the DOM to the stream
      transformer.transform(source, result);
      // The caller's stream is closed here even on success, so it cannot be reused after save.
      outputStream.close();
    } catch (TransformerConfigurationException e) {
      logger.warn("Transformer Factory error" + e.getMessage());
      if (e.getException() != null) {
        logger.warn(e.getException());
      }
      // Both handlers log the nested cause and rethrow, so callers still see the failure.
      throw e;
    } catch (TransformerException e) {
      logger.warn("Transformation error" + e.getMessage());
      if (e.getException() != null) {
        logger.warn(e.getException());
      }
      throw e;
    }
  }

  /**
   * Asks user for a filename to save, and saves it.
   * @throws Exception
   */
  public void saveAs() throws Exception {
    File f =
            UIHelper.getChosenFileToSave(TextProvider.instance().getLabel("XMLProperties.DIALOG_SaveAs_Title"),
                    ".gmsw7");
    if (f == null) return;

    FileOutputStream out = null;
    try {
      out = new FileOutputStream(f);
      save(out);
    } catch (FileNotFoundException e) {
      throw new MessageException(Globals.getMessages().failedToWriteFile, e);
    } finally {
      try {
        out.close(); // in case exception above
      } catch (Exception ex) {}
    }

  }

  /**
   * Retrieves property from the base config.
   * @param key
   * @return
   * @throws MessageException
   */
  public String getProperty(String key) throws MessageException {
    return getProperty(BASE_PROPERITES, key);
  }

  /**
   * Any lookup failure, including a missing key, falls back to the given default.
   */
  public String getPropertyWithDefault(String key, String _default) {
    try {
      return getProperty(BASE_PROPERITES, key);
    } catch (MessageException ex) {
      return _default;
    }
  }

  /**
   * Retrieves property from the given base config.
   * @param baseElement
   * @param key
   * @return
   * @throws MessageException
   */
  public String getProperty(String baseElement, String key) throws MessageException {
    try {
      Node node = XPathAPI.selectSingleNode(baseConfig, baseElement + "/" + key);
      if (node == null) {
        throw new MessageException("Key '" + key + "' not found.");
      }
      Node node2 = XPathAPI.selectSingleNode(node, "text()");
      if (node2 == null) {
        // An empty element such as <bla></bla> yields "" and not an exception, so "present but
        // empty" differs from "missing".
        return ""; // if text() is null, the property was written as <bla></bla>, instead of <bla>something</bla>
      }
      return node2.getNodeValue();
    } catch (TransformerException e) {
      // XPath failures are reported the same way as a missing key.
      throw new MessageException("Key '" + key + "' not found.");
    }
  }

  public boolean containsProperty(String key) {
    try {
      Node node = XPathAPI.selectSingleNode(baseConfig, BASE_PROPERITES + "/" + key);
      return node != null;
    } catch (TransformerException e) {}
    return false;
  }

  /**
   * Checks specified properties in "/config/properties" section in the xml, and creates them if needed, before the
   * changes are saved to xml. XML will have the same structure after saving, except for the "par_ver" element, which
   * will contain dots between each number.
   * @param key
   * @param value
   * @return
   * @throws Exception
   */
  public synchronized Object setProperty(String key, String value) throws Exception {
    return setProperty(BASE_PROPERITES, key, value);
  }

  /**
   * Checks specified properties in specified section in the xml, and creates them if needed, before the changes are
   * saved to xml. XML will have the same structure after saving, except for the "par_ver" element, which will contain
   * dots between each number.
   * @param baseElement
   * @param key
   * @param value
   * @return the value that was set
   * @throws Exception
   */
  public synchronized Object setProperty(String baseElement, String key, String value) throws Exception {

    // Only marks the object as changed. Observers are not told here; they hear of it on the next
    // notifyObservers call, for example through forceNotifyObservers.
    setChanged();

    // A missing section or key element is created and appended, so a first-time set succeeds. Keys
    // that later get pruned on save never reach the file, even if they were set here.
    Node baseProperties = XPathAPI.selectSingleNode(baseConfig, baseElement);
    if (baseProperties == null) { // if does not exist (i.e. before it is added)
      baseProperties = document.createElement(baseElement);
      baseConfig.appendChild(baseProperties);
    }
    Node node = XPathAPI.selectSingleNode(baseProperties, key);
    if (node == null) { // if does not exist (i.e. before it is added)
      node = document.createElement(key);
      baseProperties.appendChild(node);
    }
    // Only the first text child is replaced. Other children of the element are kept as they are.
    Node node2 = XPathAPI.selectSingleNode(node, "text()");

    if (node2 != null) {
      node.removeChild(node2);
    }

    Text textnode;
    // A "par_ver" value without dots is rewritten from its first three characters, so "123" is
    // stored as "1.2.3" and anything after the third character is dropped. A value that is
    // shorter than three characters or already contains a dot is stored unchanged.
    if (key.equals("par_ver") && (!value.contains(".")) && value.length() >= 3) {
      textnode =
              document.createTextNode(value.substring(0, 1) + "." + value.substring(1, 2) + "."
                      + value.substring(2, 3));
    } else {
      textnode = document.createTextNode(value);
    }
    node.appendChild(textnode);
    return value;

  }

  public void removeBranch(String path) {
    try {
      // The path is evaluated relative to "/config"; the node is removed from its own parent.
      Node nodeToRemove = XPathAPI.selectSingleNode(baseConfig, path);
      if (nodeToRemove != null) {
        nodeToRemove.getParentNode().removeChild(nodeToRemove);
      }
    } catch (TransformerException e) {
    }
  }

  // test main
  public static void main(String[] args) {
    XMLProperties xml = new XMLProperties();

    try {
      xml.open(new FileInputStream("config.xml"), true);

      String s = xml.getProperty("application");
      System.out.println(s);
      xml.setProperty("muh", "miau");
      xml.setProperty("application", "velo");
      xml.save(new FileOutputStream("config_new.xml"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("done");
  }

  /**
   * Forces observers to rewrite values.
   */
  public void forceNotifyObservers() {
    setChanged();
    notifyObservers();
  }

  public Document getDocument() {
    return document;
  }

  public void putHashtable(Hashtable<String, String> hashtable) throws Exception {
    for (Iterator<String> it = hashtable.keySet().iterator(); it.hasNext();) {
      String key = it.next();
      // Each entry goes through setProperty, so "par_ver" is formatted and the document is marked
      // changed. Iteration order of the Hashtable is unspecified.
      setProperty(key, hashtable.get(key));
    }

  }

  public Hashtable<String, String > getHashtable() throws TransformerException {
    String query = XMLProperties.BASE_CONFIG + "/" + XMLProperties.BASE_PROPERITES + "/*";
    // The query starts at the document, not at baseConfig, so it assumes "/config" is the root
    // element.
    NodeIterator iterator = XPathAPI.selectNodeIterator(document, query);

    Hashtable<String, String> h = new Hashtable<String, String>();

    while (true) {
      Node node = iterator.nextNode();
      if (node == null) break;

      String key = node.getNodeName();
      NodeList nl = node.getChildNodes();
      String value = "";
      // Only the first child's value is taken. An element with no children maps to "".
      if (nl.getLength() > 0) value = node.getChildNodes().item(0).getNodeValue();
      h.put(key, value);
    }
    return h;
  }

  public String getXml() throws Exception {
    ByteArrayOutputStream bis = new ByteArrayOutputStream();
    this.save(bis);
    // The bytes are decoded as ISO-8859-1, the encoding that save declares and writes.
    return bis.toString("ISO-8859-1");
  }

}
