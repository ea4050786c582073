/*
 * Holds the user identity and privilege names that an analytics provider reports for the current
 * account. Values can be set directly or through builder(), whose methods fill one instance that
 * create() returns as is, so the builder and the returned account share state.
 */
package com.ralreren.component.analytics.measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * privileges stays null until withPrivileges or setPrivileges is called. The Tencent provider
 * then sends the account without them.
 */
public class UserAccount implements Serializable {
    private String userID;
    private List<String> privileges;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public List<String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }

    public static UserAccountBuilder builder() {
        return new UserAccountBuilder();
    }

    public static class UserAccountBuilder {
        private UserAccount userAccount;

        private UserAccountBuilder() {
            userAccount = new UserAccount();
        }

        public UserAccountBuilder setUserID(String userID) {
            userAccount.userID = userID;
            return this;
        }

        /**
         * The list is created before the argument count is checked, so calling withPrivileges()
         * with no arguments turns null privileges into an empty list. Repeated calls append and
         * keep duplicates, and passing a null array throws NullPointerException when its length is
         * read.
         */
        public UserAccountBuilder withPrivileges(String... privilegeVariables) {
            if (userAccount.privileges == null) {
                userAccount.privileges = new ArrayList<>();
            }

            if (privilegeVariables.length > 0) {
                for (int i = 0; i < privilegeVariables.length; i++) {
                    String privilege = privilegeVariables[i];
                    userAccount.privileges.add(privilege);
                }
            }

            return this;
        }


        public UserAccount create() {
            return userAccount;
        }
    }
}
