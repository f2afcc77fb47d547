/*
 * Stand-in for the contrarywind WheelView interface
 * com.contrarywind.listener.OnItemSelectedListener (not served by any registry): told the index
 * a wheel settles on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
