/*
 * Merges several child adapters into one sectioned list in which each section starts with a header
 * row taken from an ArrayAdapter of section titles. Sections keep insertion order through the
 * LinkedHashMap, so the nth header, the nth map entry and the nth position stay matched when
 * addSection fills them. Every lookup walks the sections in that order. It subtracts each
 * section's size, which is the child count plus one header, until the position falls inside a
 * section. Header rows get view type 0 and are disabled, while child rows get types shifted past
 * those of earlier sections.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlphabeticalListAdapter extends BaseAdapter {

    public final ArrayAdapter<String> headers;
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    /**
     * List view numbers recorded once per added section; they are only stored here and returned by
     * getPositions.
     */
    private ArrayList<Integer> positions;

    public AlphabeticalListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context,R.layout.mygb_alphabetical_list_header);
        positions = new ArrayList<Integer>();
    }



    /**
     * A repeated section name replaces the map entry but still adds a header and a position, so
     * those two lists gain an entry that no section matches.
     */
    public void addSection(String section, Adapter adapter,int listViewNumber) {
        headers.add(section);
        sections.put(section, adapter);
        positions.add(listViewNumber);
        
        GBLog.d(getClass().getName(), "listViewNumber:"+listViewNumber);
    }
    public ArrayList<Integer> getPositions()
    {
        return positions;
    }
    /**
     * With section A of 2 items then B of 3: position 0 gives "A", 1 and 2 give A's items 0 and 1,
     * 3 becomes 0 after subtracting 3 and gives "B", and 4 gives B's item 0. Positions past the
     * end return null.
     */
    public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section 
            if(position == 0) return section;
            if(position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for(Adapter adapter : this.sections.values()) 
            total += adapter.getCount() + 1;
        return total;
    }

    /**
     * The count must match the offsets getItemViewType hands out: one type for headers plus every
     * child's own types.
     */
    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for(Adapter adapter : this.sections.values()) 
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 1 because 0 is kept for headers. If A has 2 types and B has 1, A's rows get 1
        // or 2 and B's rows get 3. Positions past the end return -1.
        int type = 1;
        for(Object section : this.sections.keySet()) 
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) return 0;
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows, type 0, cannot be clicked or selected.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Counts the sections passed, so the header view for the nth section comes from the nth
        // entry of headers.
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) 
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) 
                return headers.getView(sectionnum, convertView, parent);

            if(position < size)
                return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            
            sectionnum++; 
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat list position serves as the id.
        return position;
    }

    
}
