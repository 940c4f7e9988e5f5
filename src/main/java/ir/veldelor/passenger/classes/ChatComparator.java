/*
 * Orders chat items newest first by created time; equal times compare as 0.
 */
package ir.veldelor.passenger.classes;

import ir.veldelor.passenger.api.models.ChatItemModel;

import java.util.Comparator;

public class ChatComparator implements Comparator<ChatItemModel> {
    @Override
    public int compare(ChatItemModel o1, ChatItemModel o2) {
        // Uses comparisons instead of subtracting the times, so large time values cannot overflow
        // the int result.
        return o1.getCreatedTime() > o2.getCreatedTime() ? -1 : (o1.getCreatedTime() < o2
                .getCreatedTime()) ?
                1 : 0;
    }
}
