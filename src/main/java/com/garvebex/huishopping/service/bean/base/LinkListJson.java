/*
 * Unlike FastBean, this envelope gives its data full types, so a single parse yields the exchange
 * records. The reply's status has no field here.
 */
package com.garvebex.huishopping.service.bean.base;

import com.garvebex.huishopping.service.bean.user.ExchangeRecodeModel;

import java.util.List;

/**
 * Reply envelope {"status":1,"data":{"linklist":[...]}} of exchange records.
 */
public class LinkListJson {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner object of the reply, holding the records under linklist.
     */
    public static class Data {
        private List<ExchangeRecodeModel> linklist;

        public List<ExchangeRecodeModel> getLinklist() {
            return linklist;
        }

        public void setLinklist(List<ExchangeRecodeModel> linklist) {
            this.linklist = linklist;
        }
    }
}
