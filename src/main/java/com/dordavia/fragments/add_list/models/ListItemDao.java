/*
 * Serializable named item with a selection flag that starts false; toString returns only the name,
 * so converting the item to a string shows just that name.
 */
package com.dordavia.fragments.add_list.models;

import java.io.Serializable;

public class ListItemDao implements Serializable
{
    private String  name;
    private boolean isSelected = false;

    public ListItemDao( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected( boolean selected )
    {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
