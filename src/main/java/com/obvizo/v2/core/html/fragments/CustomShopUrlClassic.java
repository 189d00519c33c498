package com.obvizo.v2.core.html.fragments;

/**
 * Shop section: the shop web page of the section URL, browsed like a custom URL section (home,
 * previous and next buttons, links handled by the app).
 */
public class CustomShopUrlClassic extends CustomUrl {

    public CustomShopUrlClassic() {
        super();
    }

    /**
     * The shop section adds no behaviour of its own: home, previous, next and link handling all
     * come from CustomUrl, and this class only gives the section its own type.
     */
    public CustomShopUrlClassic(String sectionId, int subsection) {
        super(sectionId, subsection);
    }
}
