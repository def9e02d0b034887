// Stand-in for ImgLib2's old ops API (net.imglib2.ops, absent from imglib2 2.0.0): an operation with one input.
package net.imglib2.ops.operation;

/**
 * Computes an output from an input.
 *
 * @param <A> the input
 * @param <B> the output
 */
public interface UnaryOperation<A, B> {

	/** Writes the result into output and returns output. */
	B compute(A input, B output);

	/** @return an independent operation with the same parameters */
	UnaryOperation<A, B> copy();
}
