package com.ixrolin.program.model;

/** A project's dynamic: an article with the same fields as a news list entry. */
public class NewHouseDynamicListObject extends NewsListObject {
}
