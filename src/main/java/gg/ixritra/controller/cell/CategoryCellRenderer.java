/*
 * Cell factory for category lists. Each call returns a new cell, and on every update that cell
 * builds a CategoryCell holding the category's icon and display title.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.CategoryCell;
import gg.ixritra.model.Category;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Create cells showing a category's icon and title.
 */
public class CategoryCellRenderer implements Callback<ListView<Category>, ListCell<Category>> {
    @Override
    public ListCell<Category> call(ListView<Category> param) {
        return new CategoryCellInner();
    }

    static class CategoryCellInner extends ListCell<Category> {
        @Override
        protected void updateItem(Category cat, boolean empty) {
            super.updateItem(cat, empty);

            // Only a null category clears text and graphic. The empty flag isn't checked, so a
            // non-null item is drawn even on an update marked empty.
            if (cat != null) {

                final CategoryCell cc = new CategoryCell();
                cc.getCategoryImage().setImage(cat.getIcon());
                cc.getCategoryLabel().setText(cat.getUiCatTitle());

                setGraphic(cc);
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    }
}
