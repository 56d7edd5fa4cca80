/*
 * Keeps an ordered list of columns, each a begin and end integer pair held in two parallel arrays
 * that grow together, and notifies registered TextColumnModelListener objects after every insert,
 * delete or update. Each mutator changes the arrays first and then fires an event with the index
 * and the affected bounds, so a listener that reads the model back sees the new state. Reads,
 * updates and deletes check indexes against the live column count, not the array capacity.
 */
package com.ralnoro.wadmin.efi2;

import javax.swing.event.EventListenerList;

public class TextColumnModel {
	
	/**
	 * Entry i of m_aBegins and entry i of m_aEnds together describe column i; only the first
	 * m_nColumns entries are meaningful, and the rest is spare capacity.
	 */
	private int m_aBegins[] = new int[8];
	private int m_aEnds[] = new int[8];
	private int m_nColumns = 0;
	private EventListenerList m_lListeners = new EventListenerList();
	
	/**
	 * Shifts the columns at iIndex and above one slot right to open a gap, e.g. with 3 columns and
	 * iIndex 1, entries 1..2 move to 2..3. An iIndex equal to the count appends. An iIndex below 0
	 * or above the count makes System.arraycopy throw IndexOutOfBoundsException.
	 */
	public void insertColumn(int iIndex, int nBegin, int nEnd) {
		ensureCapacity(m_nColumns + 1);
		System.arraycopy(m_aBegins, iIndex, m_aBegins, iIndex + 1, m_nColumns - iIndex);
		System.arraycopy(m_aEnds, iIndex, m_aEnds, iIndex + 1, m_nColumns - iIndex);
		m_aBegins[iIndex] = nBegin;
		m_aEnds[iIndex] = nEnd;
		m_nColumns++;
		fireColumnInserted(iIndex, nBegin, nEnd);
	}
	
	/**
	 * Grows both arrays to the same new size and at least doubles it: with 8 slots full, a ninth
	 * insert gives max(16, 9) = 16. Only the m_nColumns used entries are copied.
	 */
	private void ensureCapacity(int nMinCapacity) {
		if (nMinCapacity <= m_aEnds.length) {
			return;
		}
		
		int nNewCapacity = Math.max(m_aBegins.length * 2, nMinCapacity);
		int[] aNewBegins = new int[nNewCapacity];
		int[] aNewEnds = new int[nNewCapacity];
		System.arraycopy(m_aBegins, 0, aNewBegins, 0, m_nColumns);
		System.arraycopy(m_aEnds, 0, aNewEnds, 0, m_nColumns);
		m_aBegins = aNewBegins;
		m_aEnds = aNewEnds;
	}
	
	/**
	 * The count is decremented before the copy, so the copy length m_nColumns - iIndex covers only
	 * the columns after the removed one. Deleting index 1 of 4 copies the 2 entries at 2..3 down
	 * to 1..2. The removed bounds are read first so the event can report them.
	 */
	public void deleteColumn(int iIndex) {
		validateIndex(iIndex);
		int nOldBegin = m_aBegins[iIndex];
		int nOldEnd = m_aEnds[iIndex];
		m_nColumns--;
		System.arraycopy(m_aBegins, iIndex + 1, m_aBegins, iIndex, m_nColumns - iIndex);	
		System.arraycopy(m_aEnds, iIndex + 1, m_aEnds, iIndex, m_nColumns - iIndex);
		fireColumnDeleted(iIndex, nOldBegin, nOldEnd);
	}
	
	/**
	 * Only the begin changes; the unchanged end is passed as both the old and the new end.
	 */
	public void updateColumnBegin(int iIndex, int nBegin) {
		validateIndex(iIndex);
		int nOldBegin = m_aBegins[iIndex];
		int nOldEnd = m_aEnds[iIndex];
		m_aBegins[iIndex] = nBegin;
		fireColumnUpdated(iIndex, nOldBegin, nOldEnd, nBegin, nOldEnd);
	}
	
	/**
	 * Mirror of updateColumnBegin: the unchanged begin is passed as both the old and the new
	 * begin.
	 */
	public void updateColumnEnd(int iIndex, int nEnd) {
		validateIndex(iIndex);
		int nOldBegin = m_aBegins[iIndex];
		int nOldEnd = m_aEnds[iIndex];
		m_aEnds[iIndex] = nEnd;
		fireColumnUpdated(iIndex, nOldBegin, nOldEnd, nOldBegin, nEnd);
	}
	
	public void updateColumn(int iIndex, int nBegin, int nEnd) {
		validateIndex(iIndex);
		int nOldBegin = m_aBegins[iIndex];
		int nOldEnd = m_aEnds[iIndex];
		m_aBegins[iIndex] = nBegin;
		m_aEnds[iIndex] = nEnd;
		fireColumnUpdated(iIndex, nOldBegin, nOldEnd, nBegin, nEnd);
	}
	
	public int getColumnCount() {
		return m_nColumns;
	}
	
	public int getColumnBegin(int iIndex) {
		validateIndex(iIndex);
		return m_aBegins[iIndex];
	}
	
	public int getColumnEnd(int iIndex) {
		validateIndex(iIndex);
		return m_aEnds[iIndex];
	}
	
	/**
	 * Valid indexes are 0 to count - 1, so an empty model rejects every index.
	 */
	private void validateIndex(int iIndex) {
		if (iIndex < 0) {
			throw new IndexOutOfBoundsException("Column index out of bounds: " + iIndex + "<0");
		} else if (iIndex >= m_nColumns) {
			throw new IndexOutOfBoundsException("Column index out of bounds: " + iIndex + ">=" + m_nColumns);
		}
	}
	
	public void addModelListener(TextColumnModelListener listener) {
		m_lListeners.add(TextColumnModelListener.class, listener);
	}
	
	public void removeModelListener(TextColumnModelListener listener) {
		m_lListeners.remove(TextColumnModelListener.class, listener);
	}
	
	private void fireColumnInserted(int iIndex, int nBegin, int nEnd) {
	
		// Insert and delete events use the four-argument constructor, which fills only begin and
		// end.
		TextColumnModelEvent event = new TextColumnModelEvent(this, iIndex, nBegin, nEnd);
		
		Object[] aListeners = m_lListeners.getListenerList();
		TextColumnModelListener listener;
		
		// getListenerList returns alternating class and listener entries; stepping back by two
		// from the end notifies the most recently added listener first.
		for (int i = aListeners.length - 2; i >= 0; i -= 2) {
			if (aListeners[i] == TextColumnModelListener.class) {
				listener = (TextColumnModelListener) aListeners[i + 1];
				listener.textColumnInserted(event);
			}
		}
	}
	
	private void fireColumnUpdated(int iIndex, int nOldBegin, int nOldEnd, int nNewBegin, int nNewEnd) {
		
		// Update events use the six-argument constructor, which fills old and new bounds and
		// leaves begin and end at 0.
		TextColumnModelEvent event = new TextColumnModelEvent(this, iIndex, nOldBegin, nOldEnd, nNewBegin, nNewEnd);
		
		Object[] aListeners = m_lListeners.getListenerList();
		TextColumnModelListener listener;
		
		for (int i = aListeners.length - 2; i >= 0; i -= 2) {
			if (aListeners[i] == TextColumnModelListener.class) {
				listener = (TextColumnModelListener) aListeners[i + 1];
				listener.textColumnUpdated(event);
			}
		}
	}
	
	private void fireColumnDeleted(int iIndex, int nBegin, int nEnd) {
		
		TextColumnModelEvent event = new TextColumnModelEvent(this, iIndex, nBegin, nEnd);
		
		Object[] aListeners = m_lListeners.getListenerList();
		TextColumnModelListener listener;
		
		for (int i = aListeners.length - 2; i >= 0; i -= 2) {
			if (aListeners[i] == TextColumnModelListener.class) {
				listener = (TextColumnModelListener) aListeners[i + 1];
				listener.textColumnDeleted(event);
			}
		}
	}
	
	/**
	 * Prints one line per used column as index:begin-end, e.g. "0:4-12".
	 */
	public void dump() {
		for (int i = 0; i < m_nColumns; i++) {
			System.out.println(i + ":" + m_aBegins[i] + "-" + m_aEnds[i]);
		}
	}
}
