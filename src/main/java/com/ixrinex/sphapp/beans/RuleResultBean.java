/*
 * Models a response carrying one rule with an integer id and type, a message and a uuid.
 */
package com.ixrinex.sphapp.beans;

public class RuleResultBean extends BaseBean {

    public RuleBean rule;

    public static class RuleBean {

        public int id;
        public int type;
        public String message;
        public String uuid;
    }
}
