package com.dallelin.flowercare.entity.community;

/**
 * Common base of the rows of a topic page (comments and related posts).
 */
public class EmptyEntity implements java.io.Serializable {

}
