/*
 * An AllNoPrint variant that keeps isAllModel true and also sets the inherited printOffOn flag to
 * false.
 */
package com.bralarel.qtyy.snack.action;

public class AllNoPrintCancel extends AllNoPrint {
    public AllNoPrintCancel(){

        printOffOn = false;
    }
}
