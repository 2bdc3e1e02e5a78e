package cn.cyladex.lija.model;

/** A merchant followed by the user (M_follow). */
public class M_merchant {
}
