/*
 * Holds one boolean flag, set at construction, flipped by toggleState and read by getState.
 */
package com.dordavia.fragments.add_list.models;

public class AddItemDao
{
    private boolean state;

    public AddItemDao( boolean state )
    {
        this.state = state;
    }

    public void toggleState()
    {
        state = !state;
    }

    public boolean getState()
    {
        return state;
    }
}
