/*
 * Callback for a card tap, which is given the card's position.
 */
package example.com.dayconvertcloud.interfaces;

public interface OnCardItemClickListener {
    void onItemClick(int postion);
}
