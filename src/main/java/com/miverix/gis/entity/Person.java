package com.miverix.gis.entity;

/**
 * 分页列表（PageList）中的一行。
 */
public class Person {
}
