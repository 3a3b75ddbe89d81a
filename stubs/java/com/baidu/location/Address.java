// Stand-in for the Baidu location SDK's Address: the address of a fix; toString() gives its text.
package com.baidu.location;

public class Address {
    private final String text;

    Address(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
