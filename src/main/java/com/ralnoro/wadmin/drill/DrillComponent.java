package com.ralnoro.wadmin.drill;

/**
 * A component the user can drill into from another one, for example the diagram of a job that
 * is a step of the job being edited. Whoever shows it holds a reference to it; the component
 * releases its resources when the last reference is removed.
 */
public interface DrillComponent {

    /**
     * Record that a holder shows this component.
     *
     * @param referrer the holder
     */
    void addReference(Object referrer);

    /**
     * Remove a reference added by {@link #addReference(Object)}; the last one releases the component.
     *
     * @param referrer the holder
     */
    void removeReference(Object referrer);
}
