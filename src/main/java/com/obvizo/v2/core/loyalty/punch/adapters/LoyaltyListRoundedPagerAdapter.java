/*
 * Builds the pages of a punch card for a ViewPager. Each page stacks rows of nbColumns cells, and
 * every cell is either a drawn punch or an invisible placeholder. The grid shape is fixed at
 * construction, while refreshPunchData sets how many punches the card holds and how many are
 * filled. getCount, getTotalNbLines and shouldHaveEmptyLines derive page and row counts from these
 * numbers. Because getItemPosition reports POSITION_NONE, existing pages are rebuilt from the new
 * numbers when the pager's data set changes.
 */
package com.obvizo.v2.core.loyalty.punch.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pages of punches for the rounded and square punch card templates. Each page is a grid of
 * nbLines x nbColumns cells; the first "punches" cells of the card are drawn as punched.
 */
public class LoyaltyListRoundedPagerAdapter extends PagerAdapter {

    private static final String TAG = LoyaltyListRoundedPagerAdapter.class.getSimpleName();

    private final String mSectionId;
    private final int mNbLines;
    private final int mNbColumns;
    /**
     * Side of a punch cell in pixels; it also scales the border, the icon padding and the number
     * size.
     */
    private final int mPunchSize;

    /**
     * Both stay 0 until refreshPunchData is called, which gives zero pages.
     */
    private int mPunchesLimit;
    private int mPunches;

    public LoyaltyListRoundedPagerAdapter(String sectionId, int nbLines, int nbColumns, int punchSize) {
        mSectionId = sectionId;
        // Lines and columns are kept at 1 or more, so the per-page count used as a divisor in
        // getCount is never zero.
        mNbLines = nbLines > 0 ? nbLines : 1;
        mNbColumns = nbColumns > 0 ? nbColumns : 1;
        mPunchSize = punchSize;
    }

    public void refreshPunchData(int punchesLimit, int punches) {
        // Negative values are clamped to 0; a filled count above the limit just marks every cell
        // as punched.
        mPunchesLimit = punchesLimit > 0 ? punchesLimit : 0;
        mPunches = punches > 0 ? punches : 0;
    }

    private int getPunchesPerPage() {
        return mNbLines * mNbColumns;
    }

    @Override
    public int getCount() {
        // Rounds up: with a 3x4 grid of 12 cells, a limit of 10 gives 1 page, 12 gives 1, 25 gives
        // 3 and 0 gives 0.
        return (mPunchesLimit + getPunchesPerPage() - 1) / getPunchesPerPage();
    }

    /**
     * With several pages every page keeps the full number of lines, so the pager height does not
     * change while swiping; a single page only needs its own lines.
     */
    public boolean shouldHaveEmptyLines() {
        return getCount() > 1;
    }

    /**
     * Lines needed to show every punch of the card.
     */
    public int getTotalNbLines() {
        // Rounds up over columns across all pages: 10 punches in 4 columns need 3 lines.
        return (mPunchesLimit + mNbColumns - 1) / mNbColumns;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        // This dimension becomes the margin on each side of every cell, so neighbouring cells sit
        // two margins apart.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        // The page covers indexes from firstPunch up to lastPunch, exclusive; with 12 cells per
        // page and a limit of 25, page 2 covers only index 24.
        int firstPunch = position * getPunchesPerPage();
        int lastPunch = Math.min(firstPunch + getPunchesPerPage(), mPunchesLimit);
        // With several pages every page uses mNbLines rows, so page 2 above shows one punch and
        // fills its other rows with placeholders; with a single page, 10 punches in 4 columns give
        // 3 rows.
        int nbLines = shouldHaveEmptyLines() ? mNbLines : (lastPunch - firstPunch + mNbColumns - 1) / mNbColumns;

        for (int line = 0; line < nbLines; line++) {
            LinearLayout lineLayout = new LinearLayout(context);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setGravity(Gravity.CENTER);
            for (int column = 0; column < mNbColumns; column++) {
                int punchIndex = firstPunch + line * mNbColumns + column;
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(mPunchSize, mPunchSize);
                cellParams.setMargins(padding, padding, padding, padding);
                View cell;
                // A cell is punched when its card-wide index is below mPunches: with 5 punches,
                // indexes 0 to 4 are filled on the first page.
                if (punchIndex < lastPunch) {
                    cell = createPunchCell(context, punchIndex, punchIndex < mPunches);
                } else {
                    // Keeps the grid aligned on a partly filled line
                    cell = new View(context);
                    cell.setVisibility(View.INVISIBLE);
                }
                lineLayout.addView(cell, cellParams);
            }
            page.addView(lineLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        container.addView(page);
        return page;
    }

    /**
     * One punch: a rounded or square background with the border colour of its state, and the
     * number, icon or picture chosen by the punches template.
     */
    private View createPunchCell(Context context, int punchIndex, boolean punched) {
        FrameLayout cell = new FrameLayout(context);

        GradientDrawable background = new GradientDrawable();
        // Every template other than LOYALTY_LIST_SQUARE draws an oval.
        boolean rounded = Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;
        background.setShape(rounded ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        background.setColor(punched ? Settings.getGbsettingsSectionsPunchesBackgroundcoloron(mSectionId)
                : Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(mSectionId));
        // The border grows with the cell but is at least 1 px: a 90 px cell gives 3 px and a 20 px
        // cell gives 1 px.
        int borderWidth = Math.max(1, mPunchSize / 30);
        background.setStroke(borderWidth, punched ? Settings.getGbsettingsSectionsPunchesBorderon(mSectionId)
                : Settings.getGbsettingsSectionsPunchesBorderoff(mSectionId));
        cell.setBackground(background);

        int iconColor = punched ? Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionId)
                : Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionId);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        SettingsConstants.LoyaltyPunchesTemplate template = Settings.getGbsettingsSectionsPunchesTemplate(mSectionId);
        String imageUrl = null;
        // ICON uses one picture for both states, tinted by state below; IMAGE picks the on or off
        // picture; any other template leaves no URL.
        if (template == SettingsConstants.LoyaltyPunchesTemplate.ICON) {
            imageUrl = Settings.getGbsettingsSectionsPunchesIconImageurl(mSectionId);
        } else if (template == SettingsConstants.LoyaltyPunchesTemplate.IMAGE) {
            imageUrl = punched ? Settings.getGbsettingsSectionsPunchesImageonImageurl(mSectionId)
                    : Settings.getGbsettingsSectionsPunchesImageoffImageurl(mSectionId);
        }

        if (Utils.isStringValid(imageUrl)) {
            ImageView image = new ImageView(context);
            if (template == SettingsConstants.LoyaltyPunchesTemplate.ICON) {
                // The icon is inset by a fifth of the cell on each side, so a 90 px cell gives 18
                // px.
                int iconPadding = mPunchSize / 5;
                image.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // SRC_IN replaces the icon's colours with iconColor and keeps its shape from the
                // alpha.
                image.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            } else {
                // IMAGE pictures keep their own colours and are cropped to fill the cell.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            DataManager.instance().loadItemImage(imageUrl, image, null);
            cell.addView(image, contentParams);
        } else {
            // NUMBERS template, or a picture template without its picture
            TextView number = new TextView(context);
            number.setGravity(Gravity.CENTER);
            // Numbers are 1-based: index 0 shows 1.
            number.setText(String.valueOf(punchIndex + 1));
            number.setTextColor(iconColor);
            // The text height is a third of the cell in pixels, so a 90 px cell gives 30 px.
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPunchSize / 3f);
            Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(mSectionId));
            // Without a loaded typeface the default font stays.
            if (typeface != null) {
                number.setTypeface(typeface);
            }
            cell.addView(number, contentParams);
        }
        return cell;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after each refreshPunchData.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
