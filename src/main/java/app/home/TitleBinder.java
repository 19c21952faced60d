/*
 * Sets screenResultsText to the StringBuilder it receives, the form in which KindRowsLoader emits
 * its title.
 */
package app.home;

public final class TitleBinder implements functions.Consumer{

	public final MoviesPageFragment owner;
	public TitleBinder(MoviesPageFragment owner){
		this.owner = owner;
	}

    @Override
    public final void accept(Object p1)
    {
        owner.screenResultsText.setText((StringBuilder) p1);
    }
}
