/*
 * Gives the app a lazily created single instance of the library im_file helper, which do_cleanup
 * clears so that singleton() builds a new one.
 */
package co.tordator.tvcandroid.helpers;

public class im_file extends co.tordator.lib.helpers.im_file{

	public static im_file im_file = null;

    public static im_file singleton() {
		// Instantiating the class singleton
		if (im_file == null) {
			im_file = new im_file();
		}
		return im_file;
	}
	
	public void do_cleanup(){
		super.do_cleanup();
		this.im_file = null;
    }
}
