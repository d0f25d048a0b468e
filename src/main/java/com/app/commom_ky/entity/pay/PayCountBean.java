/*
 * Holds a per-account payment count whose identity is the account alone.
 */
package com.app.commom_ky.entity.pay;

/**
 * How many payments one account made; records are equal when their accounts are.
 */
public class PayCountBean {

    private String account;
    private int count;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        // The count is ignored, so two records for one account with counts 2 and 5 are equal.
        return o instanceof PayCountBean && java.util.Objects.equals(account, ((PayCountBean) o).account);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null account hashes to 0.
        return java.util.Objects.hashCode(account);
    }
}
