/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package cn.com.midelia.dangyuan.view;

public class CountrySeatView {
}
