package org.telnebex.node.data.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class PlateConverterManyInOneOutNodeModelTest {

	@Test
	void gathersPlatesOf384OntoACombinedPlate192Wide(@TempDir final File dir) throws Exception {
		// Input plate b (rows 384b..384b+383) fills column b+1 of every 8th combined row, 24 wells 8 apart a row;
		// after 8 plates the next starts on combined row 2. Sorted by position; a position gives the well, 192 a
		// row, so the 25th well of a plate lies on combined row 9.
		final List<String> out = Nodes.run("PlateConverterManyInOneOutNodeFactory",
				PlateConverterOneInFourOutNodeModelTest.wells(dir, 3073));
		assertEquals(3075, out.size());
		assertEquals("RowID,w:int,Position on plate:int,Plate Column:int,Plate Row:int", out.get(1));
		assertEquals(List.of("Row0,0,1,1,1", "Row384,384,2,2,1"), out.subList(2, 4));
		assertEquals(List.of("Row2688,2688,8,8,1", "Row1,1,9,9,1"), out.subList(9, 11));
		assertEquals(List.of("Row2711,2711,192,192,1", "Row3072,3072,193,1,2", "Row24,24,1537,1,9"),
				out.subList(193, 196));
		assertEquals("Row3071,3071,23232,192,121", out.get(3074));
	}
}
