package cn.velvedex.bean;

/**
 * One editable product row of a sale, delivery or goods reward. The rows are also kept in
 * preferences as JSON, so the field names are the stored keys. A new row is for one item.
 */
public class SaleProduct {
    private String productid;
    private String productname;
    private String saleprice;
    private String stock;
    private String purchasePrice;
    private String deliveryPrice;
    private int number = 1;
    private int peformaction;
    private boolean focus;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPeformaction() {
        return peformaction;
    }

    public void setPeformaction(int peformaction) {
        this.peformaction = peformaction;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
