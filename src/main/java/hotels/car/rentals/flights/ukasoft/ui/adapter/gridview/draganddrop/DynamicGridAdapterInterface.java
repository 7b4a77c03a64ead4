package hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop;

/**
 * Grid adapter contract for drag-and-drop reordering; canReorder decides, per position, which
 * items may be dragged.
 */
public interface DynamicGridAdapterInterface
{
    /**
     * 将项目从原位置移到新位置。
     *
     * @param originalPosition （原位置）
     * @param newPosition （新位置）
     */
    void reorderItems(int originalPosition, int newPosition);

    /**
     * 返回gridview应该显示多少列。
     */
    int getColumnCount();

    /**
     * 返回该位置的项目是否可以被拖动重排。
     */
    boolean canReorder(int position);
}
