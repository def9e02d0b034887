package org.telnebex.node.mime.teaching;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of particles with unique indices.
 */
public class ParticlesCollection implements Iterable<Particle> {
	/**
	 * The list of particles.
	 */
	private ArrayList<Particle> m_particles = null;
	
	/**
	 * Class constructor.
	 */
	public ParticlesCollection() {
		this(10);
	}
	
	/**
	 * Class constructor.
	 * 
	 * @param size
	 * 			The initial size of the collection.
	 */
	public ParticlesCollection(int size) {
		// size is only the starting capacity of the list, not a limit on how many particles it
		// holds.
		m_particles = new ArrayList<Particle>(size);
	}
	
	/**
	 * Add a particle to the list.
	 */
	public void add(Particle particle) {
		// A particle whose index is already present is silently dropped, so the first one added
		// with that index is kept.
		if (!existst(particle)) {
			m_particles.add(particle);
		}
	}
	
	/**
	 * Method to check a particle exists. (Based on particle index).
	 * 
	 * @param p
	 * 			The particle with the index to check.
	 * @return True if particle with this index is in the collection, otherwise false.
	 */
	public boolean existst(Particle p) {
		// This is a linear scan, so adding n particles costs about n*n/2 comparisons. A null p
		// throws NullPointerException here.
		for (Particle particle : m_particles) {
			if (p.getIndex() == particle.getIndex()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the number of particles.
	 * 
	 * @return The number of particles.
	 */
	public int size() {
		return m_particles.size();
	}
	
	/**
	 * Clear all particle elements.
	 */
	public void clear() {
		m_particles.clear();
	}
	
	/**
	 * Iterator method overwritten. 
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Particle> iterator() {
		// This is the backing list's own iterator, so adding during iteration fails fast.
		return m_particles.iterator();
	}

}
