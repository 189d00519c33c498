/*
 * Renders one cell of the grid home root. The constructor adds the grid_home_cell layout inside
 * CommonCell's cell_content group, and initUI then fills the icon and title for one section id
 * from Settings. Bitmaps and the typeface are fetched from DataManager by URL. initUIEmptyCell is
 * the alternative for a cell that has no section, and it writes only blank title text.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class GridHomeCell extends CommonCell {
	
	public GridHomeCell(Context context) {
		super(context);

		ViewGroup cellContentLayout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.grid_home_cell, cellContentLayout, true);
	}

	public void initUI(String sectionId) {
		
		TextView title = (TextView) findViewById(R.id.grid_cell_text);
		ImageView icon = (ImageView) findViewById(R.id.grid_cell_icon);
		// The parent cell content is centred horizontally so the icon and title line up in the
		// grid column.
		mContent.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Texture
        Bitmap texture = null;
        // The texture stays null when no texture URL is configured; it is used only when tinting a
        // non-colored icon below.
        String textureUrl = Settings.getGbsettingsRootGridSectionparamsIcontextureImageurl(sectionId);
        if (textureUrl != null) {
        	texture = DataManager.instance()
						.getSettingsBitmap(textureUrl);
        }
        
        // Color
        int colorDefault = Settings.getGbsettingsRootGridSectionparamsIconcolor(sectionId);
        int color = colorDefault;
        
        // Perso image
        String perso = Settings.getGbsettingsSectionsIconpersoImageUrl(sectionId);
        // A non-empty custom image takes priority and is shown as-is, with no texture or color
        // applied.
        if (perso != null && perso.length() > 0) {
        	Bitmap persoBitmap = DataManager.instance()
					.getSettingsBitmap(perso);
        	icon.setImageBitmap(persoBitmap);
        }
        // Icon Image
        else {
        	String imageIconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(sectionId);
        	// With neither a custom image nor an icon URL, the icon view keeps whatever the layout
        	// inflated.
        	if (imageIconUrl != null) {
            	Bitmap imageIcon = DataManager.instance().getSettingsBitmap(imageIconUrl);
            	// Colored icons keep their own pixels; other icons go to
            	// UiUtils.createTexturedOrColoredBitmap together with the texture, which may be
            	// null, and the section icon color.
            	boolean imageIsColored = Settings.getGbsettingsSectionsIconImageIscolored(sectionId);
            
            	// Set icon image and add texture if needed and predefined color if not
            	if (imageIsColored) {
                    icon.setImageBitmap(imageIcon);
            	}
            	else {
            		Bitmap bitmap = UiUtils.createTexturedOrColoredBitmap(imageIcon, texture, color);
                    icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            	}
            }
        }

		// The font, color and title text are set per section, while the font size is one root-wide
		// grid setting.
		Typeface typefaceReg = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsGridTextfontUrl(sectionId));
		title.setTypeface(typefaceReg);
		title.setText(Settings.getGbsettingsSectionsTitle(sectionId));
		title.setTextSize(Settings.getGbsettingsRootGridTextfontSize());
		title.setTextColor(Settings.getGbsettingsSectionsGridTextfontColor(sectionId));
		title.setSelected(true);
	}
	
	public void initUIEmptyCell() {
		TextView title = (TextView) findViewById(R.id.grid_cell_text);
		// Only the text is set; the icon view is left as inflated.
		title.setText("          ");
	}

}
