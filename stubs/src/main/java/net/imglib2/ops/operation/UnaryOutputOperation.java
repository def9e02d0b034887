// Stand-in for ImgLib2's old ops API (net.imglib2.ops, absent from imglib2 2.0.0): a unary operation that creates its output.
package net.imglib2.ops.operation;

/**
 * A {@link UnaryOperation} that can create an empty output for a given input
 * (see {@link Operations#compute(UnaryOutputOperation, Object)}).
 */
public interface UnaryOutputOperation<A, B> extends UnaryOperation<A, B> {

	/** @return a new, empty output suitable for the input */
	B createEmptyOutput(A input);

	@Override
	UnaryOutputOperation<A, B> copy();
}
