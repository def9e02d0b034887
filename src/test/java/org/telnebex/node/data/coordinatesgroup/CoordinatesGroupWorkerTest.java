package org.telnebex.node.data.coordinatesgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

/**
 * The grouping keeps the brightest point of each 8- (26-) connected clump, then drops points with a brighter
 * point inside the distance window. Every case puts a dim point on the largest x and on the largest y (the grid's
 * last column and row) next to a brighter one: it must go.
 */
class CoordinatesGroupWorkerTest {

	private static final String XYI = "RowID,x:double,y:double,intensity:double";

	private static final String XYZI = "RowID,x:double,y:double,z:double,intensity:double";

	@TempDir
	File dir;

	@Test
	void oneTableIn2DKeepsTheBrightestOfEachClumpAndDropsDimmerOnesWithinTheDistance() throws Exception {
		// a, b and b2 are one clump through diagonal steps, though b2 is 2 columns from a; d's clump holds c
		// (largest x and y); g shares d's cell but is dimmer; e is alone, but d is within 2 rows and brighter.
		final String in = Nodes.file(dir, "in.csv", XYI, "a,0.0,1.0,50", "b,1.0,0.0,10", "b2,2.0,1.0,5",
				"c,6.0,3.0,30", "g,5.6,2.2,35", "d,5.0,2.0,40", "e,5.0,0.0,20");
		assertEquals(List.of("# output port 0", XYI, "a,0.0,1.0,50.0", "d,5.0,2.0,40.0"), Nodes.run(
				"CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity", "yDistance=2", in, "-"));
	}

	@Test
	void integerCoordinatesAreReadAndARowWithAMissingCellIsDropped() throws Exception {
		// m, brighter than all, has no x; without it a and d are the maxima as above.
		final String in = Nodes.file(dir, "in.csv", "RowID,x:int,y:double,intensity:double", "a,0,1.0,50",
				"b,1,0.0,10", "m,?,0.0,99", "c,6,3.0,30", "d,5,2.0,40", "e,5,0.0,20");
		assertEquals(List.of("# output port 0", "RowID,x:int,y:double,intensity:double", "a,0,1.0,50.0", "d,5,2.0,40.0"),
				Nodes.run("CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity",
						"yDistance=2", in, "-"));
	}

	@Test
	void twoTablesIn2DShareOneGridSizedByBoth() throws Exception {
		// Table one gives the largest x (b), table two the largest y (a). Both tables have the keys a, b, c;
		// in c's shared cell table two's brighter row wins.
		final String one = Nodes.file(dir, "one.csv", XYI, "a,1.0,1.0,50", "b,7.0,1.0,20", "c,3.0,0.0,5");
		final String two = Nodes.file(dir, "two.csv", XYI, "a,1.0,2.0,10", "b,6.0,1.0,60", "c,3.0,0.0,8");
		assertEquals(List.of("# output port 0", XYI, "a,1.0,1.0,50.0", "b,6.0,1.0,60.0", "c,3.0,0.0,8.0"), Nodes.run(
				"CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity", one, two));
	}

	@Test
	void oneTableIn3DGroupsAcrossZFromTheLowestZ() throws Exception {
		// z runs 5..10. b (largest y) is a z-neighbour of a; f (largest x) is 2 planes below a, inside zDistance=2;
		// d lies next to a in x and y but 3 planes above, so it stays.
		final String in = Nodes.file(dir, "in.csv", XYZI, "a,1.0,1.0,7.0,50", "b,1.0,2.0,8.0,10",
				"d,0.0,0.0,10.0,30", "f,2.0,0.0,5.0,20");
		assertEquals(List.of("# output port 0", XYZI, "a,1.0,1.0,7.0,50.0", "d,0.0,0.0,10.0,30.0"),
				Nodes.run("CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z", "intensityColumn=intensity",
						"thirdDimension=true", "zDistance=2", in, "-"));
	}

	@Test
	void twoTablesIn3DSpanTheZOfBoth() throws Exception {
		// z runs 2..3 in table one and 3..5 in table two.
		final String one = Nodes.file(dir, "one.csv", XYZI, "a,1.0,1.0,2.0,50", "b,2.0,1.0,3.0,5");
		final String two = Nodes.file(dir, "two.csv", XYZI, "a,1.0,2.0,3.0,10", "b,0.0,0.0,5.0,40");
		assertEquals(List.of("# output port 0", XYZI, "a,1.0,1.0,2.0,50.0", "b,0.0,0.0,5.0,40.0"),
				Nodes.run("CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z", "intensityColumn=intensity",
						"thirdDimension=true", one, two));
	}
}
