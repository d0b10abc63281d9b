/*
 * Checks the memory transformations for the GM730 and GM760 models against the single MemoryMap
 * instance. Both models must load, and raw bytes must come back as named table entries and turn
 * into the same bytes again. Codes without a name fall back to defaults, and a value out of range
 * for its field is refused.
 */
package com.siemens.security.gmsw7.memorymap;

import junit.framework.TestCase;

/**
 * The memory-map rules that upload and download rest on.
 */
public class MemoryTransformationTest extends TestCase {

	/**
	 * Builds a fresh transformation for one detector model; init takes the model name.
	 */
	private MemoryTransformation model(String name) throws Exception {
		MemoryTransformation transformation = new MemoryTransformation(MemoryMap.getInstance());
		transformation.init(name);
		return transformation;
	}

	public void testBothDetectorModelsVerify() throws Exception {
		new MemoryTransformation(MemoryMap.getInstance()).verifySyntax();
		model("GM730");
		model("GM760");
	}

	public void testUserSettingsSurviveBinaryTableBinary() throws Exception {
		MemoryBinary binary = new MemoryBinary("info_mem_b", true);
		binary.setUnsignedAt(7, 0x1084, 0, 8); // lws2m, GM760 only
		binary.setUnsignedAt(2, 0x1085, 0, 8);
		binary.setUnsignedAt(1, 0x1086, 0, 8);
		binary.setUnsignedAt(0x0B, 0x1087, 0, 8);
		binary.setSignedAt(-25, 0x1088, 0, 8);
		binary.setSignedAt(75, 0x1089, 0, 8);

		MemoryTable table = model("GM760").transformBinaryToTable(binary);
		assertEquals("lws2m", table.get("userModeApplication"));
		assertEquals("high", table.get("userModeShock"));
		assertEquals("normallyOpen", table.get("alarmRelais"));
		assertEquals("activeHigh", table.get("remoteInputPolarity"));
		assertEquals("-25", table.get("temperatureSurveillanceLowerLimit"));

		MemoryBinary back = new MemoryBinary("info_mem_b", true);
		model("GM760").transformTableToBinary(table, back);
		// The rebuilt image must equal the original byte for byte, so nothing is lost on the way
		// through the table.
		assertEquals(binary, back);
	}

	public void testCodeWithoutNameReadsAsDefault() throws Exception {
		MemoryBinary binary = new MemoryBinary("info_mem_b", true);
		// 0xFF has no name at 0x1085, so the shock mode reads as medium.
		binary.setUnsignedAt(0xFF, 0x1085, 0, 8);
		binary.setUnsignedAt(7, 0x1084, 0, 8); // lws2m: no such application on a GM730

		MemoryTable table = model("GM730").transformBinaryToTable(binary);
		assertEquals("medium", table.get("userModeShock"));
		// Code 7 means lws2m on a GM760 but has no name on a GM730, so the default steel1m is
		// read.
		assertEquals("steel1m", table.get("userModeApplication"));
	}

	/**
	 * An 8-bit signed field holds -128 to 127, so 200 must raise MemoryMapConversionException
	 * rather than wrap round.
	 */
	public void testValueTooBigIsRefused() throws Exception {
		MemoryTable table = new MemoryTable();
		table.put("temperatureSurveillanceUpperLimit", "200");
		try {
			model("GM760").transformTableToBinary(table, new MemoryBinary("info_mem_b", true));
			fail("200 does not fit into 8 signed bits");
		} catch (MemoryMapConversionException e) {
			// refused
		}
	}
}
