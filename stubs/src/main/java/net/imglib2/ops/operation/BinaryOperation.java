// Stand-in for ImgLib2's old ops API (net.imglib2.ops, absent from imglib2 2.0.0): an operation with two inputs.
package net.imglib2.ops.operation;

/**
 * Computes an output from two inputs.
 *
 * @param <A> the first input
 * @param <B> the second input
 * @param <C> the output
 */
public interface BinaryOperation<A, B, C> {

	/** Writes the result into output and returns output. */
	C compute(A input1, B input2, C output);

	/** @return an independent operation with the same parameters */
	BinaryOperation<A, B, C> copy();
}
