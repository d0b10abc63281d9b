package com.siemens.security.gmsw7.memorymap;

import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * This class transforms a binary file into a table and a table into a binary file according to the specified memory map
 */
public class MemoryTransformation {
	private MemoryMap memoryMap;
	/**
	 * Filled by init in the order of the memorymap children, and both transforms walk it in that
	 * order. init never clears it, so each call appends every entry again.
	 */
	private Vector<DataTypeBase> memoryMapVector = new Vector<DataTypeBase>();

	public MemoryTransformation(MemoryMap memoryMap) {
		this.memoryMap = memoryMap;
	}

	/**
	 * @param model model name
	 * 
	 * @throws Exception MemoryMapConversionException containing the filename and the current node where the exception occurred
	 */
	public void init(String model) throws Exception {
		memoryMap.load();	
		try {
			Node r=XPathAPI.selectSingleNode(memoryMap.getRoot(), "/gm7xx_memorymap/memorymap");
			if (r==null)
				throw new MemoryMapConversionException("'<gm7xx_memorymap><memorymap>...' expected but does not exist.");
			NodeIterator iter=XPathAPI.selectNodeIterator(r, "*");
			Node n;
			while (null!=(n=iter.nextNode())) {
				try {
					// get type
					Node typeNode=XPathAPI.selectSingleNode(n, "type/text()");
					// The plain Exception is not caught by the inner handlers, so its message gets
					// the file name but no surrounding node.
					if (typeNode==null)
						throw new Exception("<type> not found in Element: "+n.toString());
					String type=typeNode.getNodeValue();
					DataTypeBase dt=null;
					if ("enum".equals(type)) {
						dt=new DataTypeEnum();
					}
					else if ("enumDetector".equals(type)) {
						dt=new DataTypeEnum(model);
					}
					else if ("unsigned".equals(type)) {
						dt=new DataTypeUnsigned();
					}
					else if ("signed".equals(type)) {
						dt=new DataTypeSigned();
					}
					else if ("string".equals(type)) {
						dt=new DataTypeString();
					}
					// Type names match case-sensitively, and any other name stops the whole load.
					if (dt==null)
						throw new MemoryMapConversionException("Type '"+type+"' unknown.");
					dt.init(n);
					// An entry is added only after its own init has succeeded.
					memoryMapVector.add(dt);
				} catch (MemoryMapConversionException e) { // rethrow with context
					throw new MemoryMapConversionException(e.getMessage()+" Surrounding node: '"+n.toString()+"'");
				} catch (DOMException e) {
					throw new MemoryMapConversionException(e.getStackTrace(), "DOMException: "+e.getMessage()+" Surrounding node: '"+n.toString()+"'");
				} catch (TransformerException e) {
					throw new MemoryMapConversionException(e.getStackTrace(), "TransformerException: "+e.getMessage()+" Surrounding node: '"+n.toString()+"'");
				}
			}
		} catch (MemoryMapConversionException e) { // rethrow with context
			// Messages already wrapped by the inner handler are wrapped again, giving "File '...':
			// ... Surrounding node: '...'".
			throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': "+e.getMessage());
		} catch (TransformerException e) {
			throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': TransformerException: "+e.getMessage());
		} catch (Exception e) {
			throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': Exception: "+e.getMessage());
		}
	}

	/**
	 * Verify the syntax of the memory map
	 * 
	 * @throws Exception MemoryMapConversionException containing the filename and the current node where the exception occurred
	 */
	public void verifySyntax() throws Exception {
		// Does a full load with model GM760, so each call also appends the entries again.
		init("GM760");
	}

	/**
	 * @param memoryBinary
	 * 
	 * @return memoryTable
	 * 
	 * @throws MemoryMapConversionException
	 * 
	 * will convert a memory binary into a memory table according to the memoryMap
	 */
	public MemoryTable transformBinaryToTable(MemoryBinary memoryBinary) throws MemoryMapConversionException {
		MemoryTable memoryTable = new MemoryTable();
		boolean allowHiddenMemory = memoryMap.isAllowHiddenMemory();

		for (DataTypeBase dataType : memoryMapVector) {
			if (dataType.isVisible() || allowHiddenMemory) {
				try {
					dataType.transformBinaryToTable(memoryBinary, memoryTable);
				}
				catch (MemoryMapOutOfRangeException e) {
					// do not fail, just ignore
				}
				catch (MemoryMapConversionException e) { // rethrow with context
					throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': "+e.getMessage()+" Surrounding node: '"+dataType.getNode().toString()+"'");
				}
				catch (Exception e) {
					throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': "+"Exception: "+e.getMessage()+" Surrounding node: '"+dataType.getNode().toString()+"'");
				}
			}
			else {
				// hidden memory, does not generate rows
			}
		}
		return memoryTable;
	}

	/**
	 * @param memoryTable
	 * @param memoryBinary
	 * 
	 * @throws MemoryMapConversionException
	 * 
	 * will convert a memory table into a memory binary according to the memoryMap
	 */
	public void transformTableToBinary(MemoryTable memoryTable, MemoryBinary memoryBinary) throws MemoryMapConversionException {
		boolean allowHiddenMemory = memoryMap.isAllowHiddenMemory();

		for (DataTypeBase dataType : memoryMapVector) {
			if (dataType.isVisible() || allowHiddenMemory) {
				try {
					dataType.transformTableToBinary(memoryTable, memoryBinary);
				}
				catch (MemoryMapOutOfRangeException e) {
					// do not fail
				}
				catch (MemoryMapConversionException e) { // rethrow with context
					throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': "+e.getMessage()+" Surrounding node: '"+dataType.getNode().toString()+"'");
				}
				catch (Exception e) {
					throw new MemoryMapConversionException(e.getStackTrace(), "File '"+memoryMap.getFilename()+"': "+"Exception: "+e.getMessage()+" Surrounding node: '"+dataType.getNode().toString()+"'");
				}
			}
			else {
				// hidden memory, no rows in the table necessary
			}
		}
	}
}
