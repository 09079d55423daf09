/*
 * Renders each code completion in a list as its correctly cased word, with an icon looked up by
 * its entity type's image key.
 */
package com.obdadex.editor.fx;

import com.obdadex.editor.core.CodeCompletion;
import com.seltatro.obdadex.fx.render.FxImageStore;

import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

public class CodeCompletionCell extends ListCell<CodeCompletion> {

    public CodeCompletionCell() {
    }

    @Override
    public void updateItem(CodeCompletion codeCompletion, boolean empty) {
        super.updateItem(codeCompletion, empty);
        // Cells are reused, so an emptied cell must clear both text and icon or it would keep
        // showing a previous completion.
        if (empty || codeCompletion == null) {
            setText(null);
            setGraphic(null);
        } else {
            setStyle("-fx-padding: 1px;");
            setText(codeCompletion.getCorrectCaseWord());

            ImageView imageView = new ImageView();
            imageView.setImage(FxImageStore.getInstance().getImage(codeCompletion.getEntityType().getImageKey()));
            setGraphic(imageView);
        }
    }

}
