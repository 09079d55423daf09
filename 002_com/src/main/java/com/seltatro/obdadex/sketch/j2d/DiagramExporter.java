/*
 * Exports a diagram to a PNG or SVG file chosen by the user. exportCurrent shows a warning when no
 * controller is given. Otherwise promptExport asks for a file through a save dialog, remembers its
 * folder, reports the start and dispatches by format. PNG takes the snapshot first and encodes it
 * on a new thread; SVG builds and writes the document on a new thread. Both threads post cursor
 * and status changes back through Platform.runLater, because JavaFX scene changes must happen on
 * the application thread.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.obdadex.core.util.FileUtils;
import com.obdadex.diagram.export.DiagramSvgBuilder;
import com.seltatro.obdadex.fx.diagram.svg.util.SvgFileWriter;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.LogUtil;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Cursor;
import javafx.scene.image.WritableImage;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

public final class DiagramExporter {
	public static void exportCurrent(DiagramController diagramController, final Consumer<String> statusPanelConsumer, DiagramExportFormat format) {
		// A null controller means no diagram is selected, so a warning is shown instead of a
		// dialog.
		Optional.ofNullable(diagramController)
				.ifPresentOrElse(controller -> promptExport(controller, statusPanelConsumer, format),
						DiagramExporter::showNoDiagramSelectedWarning);
	}

	private static void promptExport(DiagramController diagramController, Consumer<String> statusPanelConsumer, DiagramExportFormat format) {
		// An empty Optional, from a cancelled dialog or an unsupported format, ends the export
		// here without any message.
		promptForFile(diagramController, format)
				.ifPresent(file -> {
					// The next save dialog opens in this folder, because promptForFile reads it
					// back as the initial directory.
					FileUtils.setMostRecentFolder(file.getParentFile());
					final String startMessage = "Starting diagram export: " + file.getAbsolutePath() + " ...";
					statusPanelConsumer.accept(startMessage);
					LogUtil.logMsg(startMessage);
					switch (format) {
						case PNG:
							exportPng(diagramController, file, statusPanelConsumer);
							break;
						case SVG:
							writeSvgFile(diagramController.getDiagram(), file, statusPanelConsumer);
							break;
					}
				});
	}

	private static void exportPng(DiagramController diagramController, File file, Consumer<String> statusPanelConsumer) {
		// The snapshot is captured before the worker starts, so the thread only converts and
		// writes pixels that were already taken.
		WritableImage writableImage = diagramController.getSnapshot();
		App.getStage().getScene().setCursor(Cursor.WAIT);
		// Encoding runs on a new thread; writePngFile resets the cursor when it finishes.
		Thread taskThread = new Thread(() -> writePngFile(writableImage, file, statusPanelConsumer));
		taskThread.start();
	}

	private static Optional<File> promptForFile(DiagramController diagramController, DiagramExportFormat format) {
		Optional<FileChooser.ExtensionFilter> extensionFilter = getExtensionFilter(format);

		// The dialog opens only when a filter exists for the format. showSaveDialog returns null
		// on cancel, and that null becomes an empty Optional below.
		File file = extensionFilter.map(filter -> {
			Diagram diagram = diagramController.getDiagram();
			FileChooser fileChooser = new FileChooser();
			// Example: a diagram named Orders exported as SVG suggests the file name Orders.svg.
			String initialName = diagram.getName() + "." + format.name().toLowerCase();
			fileChooser.setInitialFileName(initialName);
			File initialDirectory = FileUtils.getMostRecentFolder();
			fileChooser.setInitialDirectory(initialDirectory);
			fileChooser.getExtensionFilters().addAll(filter);
			return fileChooser.showSaveDialog(App.getStage());
		}).orElse(null);

		return Optional.ofNullable(file);
	}

	private static Optional<FileChooser.ExtensionFilter> getExtensionFilter(DiagramExportFormat format) {
		FileChooser.ExtensionFilter extensionFilter = null;
		switch (format) {
			case PNG:
				extensionFilter = new FileChooser.ExtensionFilter("png files (*.png)", "*.png");
				break;
			case SVG:
				extensionFilter = new FileChooser.ExtensionFilter("svg files (*.svg)", "*.svg");
				break;
			default:
				// Reached only for an enum value without a case here; the null filter then stops
				// the export after the error is shown.
				FxAlertUtils.showError("Unsupported File Format", "Unsupported file export format: " + format.name());
		}
		return Optional.ofNullable(extensionFilter);
	}

	private static void writePngFile(final WritableImage writableImage, final File file, final Consumer<String> statusConsumer) {
		Platform.runLater(() -> App.getStage().getScene().setCursor(Cursor.WAIT));
		// ImageIO writes AWT images, so the JavaFX image is converted first; passing null lets
		// SwingFXUtils allocate the target image.
		final RenderedImage renderedImage = SwingFXUtils.fromFXImage(writableImage, null);
		Platform.runLater(() -> App.getStage().getScene().setCursor(Cursor.WAIT));
		try {
			ImageIO.write(renderedImage, "png", file);
			final String exportedMessage = "Diagram exported: " + file.getAbsolutePath();
			LogUtil.logMsg(exportedMessage);
			// This runs on the worker thread, so the status update is posted to the JavaFX thread.
			Platform.runLater(() -> statusConsumer.accept(exportedMessage));
		} catch (IOException ex) {
			LogUtil.logErr("Exception exporting JPEG: " + ex.getMessage());
			Platform.runLater(() -> FxAlertUtils.showError("Error exporting JPEG", ex.getMessage()));
		}
		// Runs after both a successful write and a caught IOException, so the cursor is reset in
		// either case.
		Platform.runLater(() -> App.getStage().getScene().setCursor(Cursor.DEFAULT));
	}

	public static void writeSvgFile(final Diagram diagram, final File file, final Consumer<String> statusConsumer) {
		// The SVG build and write run on this new thread; only the cursor and status changes are
		// posted back to the JavaFX thread.
		Thread taskThread = new Thread(() -> {
			Platform.runLater(() -> App.getStage().getScene().setCursor(Cursor.WAIT));
			final String exportedMessage = writeSvgFileDispatch(diagram, file);
			Platform.runLater(() -> statusConsumer.accept(exportedMessage));
			Platform.runLater(() -> App.getStage().getScene().setCursor(Cursor.DEFAULT));
		});
		taskThread.start();
	}

	/**
	 * Synchronous core of the SVG export. It builds the SVG element from the diagram, writes it to
	 * the file, logs the completion message and returns it for the status display.
	 */
	public static String writeSvgFileDispatch(final Diagram diagram, final File file) {
		DiagramSvgBuilder diagramSvgBuilder = new DiagramSvgBuilder();
		Element svgElement = diagramSvgBuilder.createSvgElement(diagram);
		SvgFileWriter fileWriter = new SvgFileWriter();
		fileWriter.write(svgElement, file);

		final String exportedMessage = "Diagram exported: " + file.getAbsolutePath();
		LogUtil.logMsg(exportedMessage);
		return exportedMessage;
	}

	private static void showNoDiagramSelectedWarning() {
		FxAlertUtils.showWarning("No Diagram Selected", "Select the diagram to export");
	}
}
