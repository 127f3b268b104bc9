package app.scene;

import raytracer.view.Command;

import java.util.Observable;

/**
 * Observers receive the command after every applyAction call.
 */
public class CameraController extends Observable {
	public AbstractScene scene;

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
		// Follows the delegate chain; a null delegate leaves scene null.
		this.scene = this.scene.delegate;
	}

	/**
	 * Apply action
	 */
	public void applyAction() {
		switch(this.command) {
			case AVANTI -> this.camera.moveAlong(this.speed);
			case INDIETRO -> this.camera.moveAlong(-this.speed);
			// Turns a quarter turn, moves, then turns back, so the heading is unchanged and the
			// camera sidesteps.
			case DESTRA -> {
				this.camera.rotateRight((float) (Math.PI / 2));
				this.camera.moveAlong(this.speed);
				this.camera.rotateRight(-(float) (Math.PI / 2));
			}
			case SINISTRA -> {
				this.camera.rotateLeft((float) (Math.PI / 2));
				this.camera.moveAlong(this.speed);
				this.camera.rotateLeft(-(float) (Math.PI / 2));
			}
			case RUOTA_SINISTRA -> {
				// Yaw stays inside the open interval (-PI/2, PI/2) in steps of PI/16. A step that
				// would leave it is dropped and the eye is not updated.
				float n = this.camera.offsetX + (float) Math.PI / 16;

				if(n < (Math.PI / 2) && n > -(Math.PI / 2)) {
					this.camera.offsetX = n;

					this.camera.updateEye();
				}
			}
			case RUOTA_DESTRA -> {
				float n = this.camera.offsetX - (float) Math.PI / 16;

				if(n < (Math.PI / 2) && n > -(Math.PI / 2)) {
					this.camera.offsetX = n;

					this.camera.updateEye();
				}
			}
			case RUOTA_ALTO -> {
				float n = this.camera.offsetY - (float) Math.PI / 16;

				// Pitch range is (-PI/2, PI), and this case only decreases it.
				if(n < Math.PI && n > -(Math.PI / 2)) {
					this.camera.offsetY = n;

					this.camera.updateEye();
				}
			}
			case ROT_DX -> this.camera.rotateRight((float) (Math.PI / 2));
			case ROT_SX -> this.camera.rotateLeft((float) (Math.PI / 2));
			case ACCELERA -> this.camera.moveAlong(2 * this.speed);
			case RALLENTA -> this.camera.moveAlong(-2 * this.speed);
			case TILT -> this.camera.tilt((float) (Math.PI / 16));
			case SCENA -> this.advanceScene(null);
		}

		// Observers are notified even for NIENTE or a rejected rotation.
		this.setChanged();
		this.notifyObservers(this.command);

		// Reset so each command is applied once.
		this.command = Command.NIENTE;
	}
}
