/*
 * Supplies list cells for the add-on sort choices. Each call of the factory returns a fresh inner
 * cell, and that cell shows a SortCell labelled with the item's name().
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.SortCell;
import gg.ixritra.model.AddOnSort;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Create cells for the add-on sort options.
 */
public class AddOnSortCell implements Callback<ListView<AddOnSort>, ListCell<AddOnSort>> {

    @Override
    public ListCell<AddOnSort> call(ListView<AddOnSort> param) {
        return new AddOnSortCellInner();
    }

    static class AddOnSortCellInner extends ListCell<AddOnSort> {
        @Override
        public void updateItem(AddOnSort item, boolean empty) {
            super.updateItem(item, empty);
            // A new SortCell is built for each non-null update. A null item clears both text and
            // graphic so a reused cell doesn't keep an old choice.
            if (item != null) {
                SortCell sortCell = new SortCell();
                
                sortCell.getSortName().setText(item.name());
                
                
                setGraphic(sortCell);
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    }
}
