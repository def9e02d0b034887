// Stand-in for ImgLib2's old ops API (net.imglib2.ops, absent from imglib2 2.0.0): running an operation into a new output.
package net.imglib2.ops.operation;

/** Static helpers running operations. */
public final class Operations {

	private Operations() {
	}

	/** @return the result of op on in, computed into a new output created by op */
	public static <A, B> B compute(final UnaryOutputOperation<A, B> op, final A in) {
		return op.compute(in, op.createEmptyOutput(in));
	}
}
