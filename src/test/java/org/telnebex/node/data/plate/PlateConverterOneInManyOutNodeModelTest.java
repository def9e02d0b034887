package org.telnebex.node.data.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class PlateConverterOneInManyOutNodeModelTest {

	@Test
	void spreadsEveryEighthWellOfEveryEighthRowOntoOneOf64Plates(@TempDir final File dir) throws Exception {
		// Wells 0..1536 in rows of 192: file k+1 takes rows k/8, k/8+8, ... and columns k%8, k%8+8, ...;
		// well 1536 opens row 8, so it is file 1's 25th well. A plate's position gives the well, 24 a row.
		final List<String> out = Nodes.run("PlateConverterOneInManyOutNodeFactory",
				PlateConverterOneInFourOutNodeModelTest.wells(dir, 1537));
		assertEquals(1539, out.size());
		assertEquals("RowID,w:int,File:int,Position on plate:int,Plate Column:int,Plate Row:string", out.get(1));
		assertEquals(List.of("Row0,0,1,1,1,A", "Row1,8,1,2,2,A"), out.subList(2, 4));
		assertEquals(List.of("Row23,184,1,24,24,A", "Row24,1536,1,25,1,B", "Row25,1,2,1,1,A"), out.subList(25, 28));
		assertEquals("Row1248,1339,52,24,24,A", out.get(1250));
		assertEquals("Row1536,1535,64,24,24,A", out.get(1538));
	}
}
