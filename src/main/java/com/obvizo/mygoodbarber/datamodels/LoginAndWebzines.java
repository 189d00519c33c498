/*
 * Pairs a LoginInfo with a list of Webzine objects, both fixed at construction and readable only
 * through getters.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.ArrayList;

public class LoginAndWebzines {
    
    private LoginInfo loginInfo;
    private ArrayList<Webzine> webzines;
    
    /**
     * Stores both references as given, with no copy and no null check.
     */
    public LoginAndWebzines(LoginInfo loginInfo, ArrayList<Webzine> webzines) {
        this.loginInfo = loginInfo;
        this.webzines = webzines;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public ArrayList<Webzine> getWebzines() {
        return webzines;
    }
}
