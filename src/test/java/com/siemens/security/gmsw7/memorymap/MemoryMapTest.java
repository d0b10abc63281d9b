/*
 * Exercises MemoryBinary bit fields and a round trip through a MemoryTransformation set up for
 * "GM760": a few fields are written, the binary is converted to a table and back into a copy, and
 * both must be equal. It then checks that signed and unsigned values outside their bit width, a
 * negative unsigned value and an unknown enum text raise MemoryMapConversionException, and that a
 * short string is space padded.
 */
package com.siemens.security.gmsw7.memorymap;

import junit.framework.TestCase;

import org.apache.log4j.BasicConfigurator;

/**
 * <code>MemoryMapTest</code> Try to read the memory map definition file.
 * 
 */
public class MemoryMapTest extends TestCase 
{

    /**
     * Try to read the memory map definition file.
     */
	public void testReadFile()
	{
		// 767 bytes from 0x01000000; this constructor does not require a multiple of 4. The
		// offsets used below, 0x20E (526), 0x21E (542) and 0x22E (558), all lie inside.
		MemoryBinary binary = new MemoryBinary(0x01000000,767,false);

		try
		{
			// Both writes hit the same byte: value 1 in bits 3-4 sets bit 3, in bits 5-6 sets bit
			// 5.
			binary.setUnsignedAt(1,0x0100020e,3,2);
			binary.setUnsignedAt(1,0x0100020e,5,2);
			binary.setUnsignedAt(14,0x0100021e,3,4);
			// -6 in 4 bits: sign bit set and -6+8=2 in the low three bits; reading gives 2-8=-6.
			binary.setSignedAt(-6,0x0100022e,3,4);
		} 
		catch (MemoryMapConversionException e1)
		{
			e1.printStackTrace();
		} 
		catch (MemoryMapOutOfRangeException e1)
		{
			e1.printStackTrace();
		}
		// The copy has the same bits, so the round trip must leave it equal; equals compares
		// startAddress and every bit.
		MemoryBinary binary2 = new MemoryBinary(binary);

		MemoryTransformation memoryTransformation = null;
		try 
		{
			memoryTransformation = new MemoryTransformation(MemoryMap.getInstance());
			memoryTransformation.init("GM760");
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		} 
		
		try 
		{
			MemoryTable memoryTable = memoryTransformation.transformBinaryToTable(binary);
			System.out.println(memoryTable);
			memoryTransformation.transformTableToBinary(memoryTable,binary2);
			assertEquals(binary,binary2);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			assertTrue(false);
		}


		boolean exceptionKTVX = false;

		try 
		{
			// A 4-bit signed field holds -8..7: -9+8=-1 stays nonzero after the shifts, so it is
			// rejected.
			binary.setSignedAt(-9,0x0100022e,3,4);
		} 
		catch (MemoryMapConversionException e) 
		{
			// Expected to land here!
			exceptionKTVX = true;
		} 
		catch (MemoryMapOutOfRangeException e) 
		{
		}
		assertTrue(exceptionKTVX);

		exceptionKTVX = false;

		try 
		{
			// 9 keeps 1 after its three low bits are shifted out.
			binary.setSignedAt(9,0x0100022e,3,4);
		} 
		catch (MemoryMapConversionException e) 
		{
			// Expected to land here!
			exceptionKTVX = true;
		} 
		catch (MemoryMapOutOfRangeException e) 
		{
		}
		assertTrue(exceptionKTVX);

		exceptionKTVX = false;

		try 
		{
			// 16 leaves 1 after four shifts, giving "Value too big".
			binary.setUnsignedAt(16,0x0100021e,3,4);
		} 
		catch (MemoryMapConversionException e) 
		{
			// Expected to land here!
			exceptionKTVX = true;
		}
		catch (MemoryMapOutOfRangeException e) 
		{
		}
		assertTrue(exceptionKTVX);

		exceptionKTVX = false;

		try 
		{
			// Rejected by the negative check before any bit is written.
			binary.setUnsignedAt(-1,0x0100021e,3,4);
		} 
		catch (MemoryMapConversionException e) 
		{
			// Expected to land here!
			exceptionKTVX = true;
		}
		catch (MemoryMapOutOfRangeException e) 
		{
		}
		assertTrue(exceptionKTVX);

		exceptionKTVX = false;

		try 
		{
			MemoryTable memoryTable = new MemoryTable();
			memoryTable.put("testEnum","Nonexistent");
			memoryTransformation.transformTableToBinary(memoryTable,binary);
		} 
		catch (MemoryMapConversionException e) 
		{
			// Expected to land here!
			exceptionKTVX = true;
		} 
		assertTrue(exceptionKTVX);


		exceptionKTVX = false;

		try 
		{
			MemoryTable memoryTable = new MemoryTable();
			memoryTable.put("testEnumNonexistent","Nonexistent");
			memoryTransformation.transformTableToBinary(memoryTable,binary);
		} 
		catch (MemoryMapConversionException e) 
		{
		} 
		assertFalse(exceptionKTVX);
	}

    /**
     * A string shorter than its field is written with space padding.
     */
    public void testShortString() throws Exception
    {
        MemoryBinary binary = new MemoryBinary(0x1000, 8, true);
        binary.setStringAt("1.2", 0x1000, 0, 40);
        // 40 bits are 5 characters: "1.2" plus two spaces.
        assertEquals("1.2  ", binary.getStringAt(0x1000, 0, 40));
    }

    /**
     * Enter point to run test.
     * 
     * @param args Command-line arguments.
     */
    static void main( String[] args ) 
    {
        // Sets up console logging for a run outside JUnit.
        BasicConfigurator.configure();
        MemoryMapTest test = new MemoryMapTest(); 
        test.testReadFile();
    }
}
