/*
 * Applies one pending Command to the geometry camera. Callers set the public command field, and
 * applyAction dispatches it, notifies Observable listeners with that command, and resets the field
 * to NIENTE so each command acts once. Look commands change offsetX or offsetY only inside fixed
 * bounds before calling updateEye.
 */
package app.scene;

import raytracer.view.Command;

import java.util.Observable;

public class CameraController extends Observable {
	public Scene scene;

	/**
	 * Movement step
	 */
	public float speed = 0.75f;

	/**
	 * Command
	 */
	public Command command;

	/**
	 * Camera
	 */
	public final app.geometry.Scene camera;

	/**
	 * Create controller
	 *
	 * @param camera camera
	 */
	public CameraController(app.geometry.Scene camera) {
		this.command = Command.NIENTE;

		this.camera = camera;
	}

	/**
	 * Change scene
	 *
	 * @param nothing unused
	 */
	public void advanceScene(Object nothing) {
		// Follows the next links; a null next leaves scene null.
		this.scene = this.scene.next;
	}

	/**
	 * Apply action
	 */
	public void applyAction() {
		// NIENTE and any command not listed leave the camera unchanged, but observers are still
		// notified below.
		switch(this.command) {
			case CAMMINA_AVANTI -> this.camera.moveAlong(this.speed);
			case CAMMINA_INDIETRO -> this.camera.moveAlong(-this.speed);
			// This is a sideways step: turn a quarter turn, move speed units, then turn back by
			// the negative angle so the heading ends as it started.
			case CAMMINA_DX -> {
				this.camera.rotateRight((float) (Math.PI / 2));
				this.camera.moveAlong(this.speed);
				this.camera.rotateRight(-(float) (Math.PI / 2));
			}
			case CAMMINA_SX -> {
				this.camera.rotateLeft((float) (Math.PI / 2));
				this.camera.moveAlong(this.speed);
				this.camera.rotateLeft(-(float) (Math.PI / 2));
			}
			case GUARDA_SX -> {
				float n = this.camera.offsetX + (float) Math.PI / 16;

				// The open bounds keep offsetX strictly between -π/2 and π/2. A step that would
				// reach or pass a bound is dropped, and updateEye is skipped.
				if(n < (Math.PI / 2) && n > -(Math.PI / 2)) {
					this.camera.offsetX = n;

					this.camera.updateEye();
				}
			}
			case GUARDA_DX -> {
				float n = this.camera.offsetX - (float) Math.PI / 16;

				if(n < (Math.PI / 2) && n > -(Math.PI / 2)) {
					this.camera.offsetX = n;

					this.camera.updateEye();
				}
			}
			case GUARDA_ALTO -> {
				float n = this.camera.offsetY - (float) Math.PI / 16;

				// offsetY drops by π/16 per command and stays inside (-π/2, π). GUARDA_BASSO below
				// calls tilt with no bound check here.
				if(n < Math.PI && n > -(Math.PI / 2)) {
					this.camera.offsetY = n;

					this.camera.updateEye();
				}
			}
			case RUOTA_NOVANTA_DX -> this.camera.rotateRight((float) (Math.PI / 2));
			case RUOTA_NOVANTA_SX -> this.camera.rotateLeft((float) (Math.PI / 2));
			case CORRI_AVANTI -> this.camera.moveAlong(2 * this.speed);
			case CORRI_INDIETRO -> this.camera.moveAlong(-2 * this.speed);
			case GUARDA_BASSO -> this.camera.tilt((float) (Math.PI / 16));
			// scene must be non-null here, since advanceScene reads scene.next.
			case CAMBIA_STATO -> this.advanceScene(null);
		}

		this.setChanged();
		this.notifyObservers(this.command);

		// The reset comes after notification, so observers receive the command that actually ran.
		this.command = Command.NIENTE;
	}
}
